/*
 * Lets a vertical scroll view sit among horizontally swiped content by declining to take over a
 * gesture whose horizontal travel so far exceeds its vertical travel. Two per-axis trackers are
 * reset on each down event and summed on each move, and the comparison is redone on every move. In
 * all other cases the ScrollView's own interception logic decides.
 */
package com.bralevik.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that does not intercept drags which are mostly horizontal
 */
public class PagerScrollView extends ScrollView {

    private AxisTracker xTracker;
    private AxisTracker yTracker;

    /**
     * Constructor based on superclass
     *
     * @param context
     */
    public PagerScrollView(Context context) {
        super(context);
        initTrackers();
    }

    /**
     * Constructor based on superclass
     *
     * @param context
     * @param attrs
     */
    public PagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTrackers();
    }

    /**
     * Constructor based on superclass
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public PagerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTrackers();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xTracker.start(ev.getX());
                yTracker.start(ev.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                xTracker.move(ev.getX());
                yTracker.move(ev.getY());
                // Totals are path lengths, not net displacement: x moving 10 right then 10 left
                // gives 20, so with a y total of 5 the gesture still counts as horizontal and is
                // left uncaptured.
                if (xTracker.getTotalDistance() > yTracker.getTotalDistance()) {
                    //don't scroll the view to favour horizontal scrolling
                    return false;
                }
                break;

        }
        // Down events and vertically dominant moves still reach the ScrollView, so it can decide
        // whether to start a vertical scroll.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Called from every constructor, so both trackers exist before the first touch arrives.
     */
    private void initTrackers() {
        xTracker = new AxisTracker();
        yTracker = new AxisTracker();
    }

    private static class AxisTracker {

        private float totalDistance;
        private float lastPosition;

        public AxisTracker() {
            totalDistance = 0;
            lastPosition = 0;
        }

        /**
         * Resetting the sum makes each gesture measured from its own down position.
         */
        public void start(float position) {
            totalDistance = 0;
            lastPosition = position;
        }

        public void move(float position) {
            // Absolute steps accumulate, so back-and-forth motion adds up instead of cancelling:
            // 100 to 130 to 110 gives 30 + 20 = 50.
            totalDistance += Math.abs(position - lastPosition);
            lastPosition = position;
        }

        public float getTotalDistance() {
            return totalDistance;
        }
    }

}
