package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Using {@link ScrollView}
 * but prevents when gesture is horizontal
 */

public class PagerScrollView extends ScrollView {

    /**
     * Tracks movement along the horizontal axis
     */
    private TouchTracker horizontalTracker;

    /**
     * Tracks movement along the vertical axis
     */
    private TouchTracker verticalTracker;



    public PagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTrackers();
    }

    private void initTrackers() {
        horizontalTracker = new TouchTracker();
        verticalTracker = new TouchTracker();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only down and move are tracked. Other actions go straight to ScrollView.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:

                // Track the motion of the fingers in order to always know where the previous event was
                horizontalTracker.onMove(ev.getX());
                verticalTracker.onMove(ev.getY());


                // Compares total path length on each axis since the last down. Ties count as
                // vertical. For example, 10px across and 4px down is horizontal.
                boolean horizontal = horizontalTracker.getDistance() > verticalTracker.getDistance();

                if (horizontal) {
                    //The parent will take control over the gesture
                    return false;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                // Resetting on down limits the distances to the current gesture.
                horizontalTracker.onDown(ev.getX());
                verticalTracker.onDown(ev.getY());
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * Class for tracking the motion events for a given axis (vertical or horizontal).
     */
    private static class TouchTracker {

        /**
         * Distance counter
         */
        private float distance;

        /**
         * Will store the previous event's location so that we can track the primary axis that is
         * receiving movement
         */
        private float lastPosition;

        /**
         * Positions start at 0, so a move with no prior down is measured from 0.
         */
        public TouchTracker() {
            distance = 0;
            lastPosition = 0;
        }

        /**
         * Called with each new motion event to update the distance counter
         */
        public void onMove(float position) {
            // Absolute steps are summed, so back-and-forth motion adds up: 0 to 10 and back to 0
            // gives 20.
            distance += Math.abs(position - lastPosition);
            lastPosition = position;
        }

        /**
         * Called when the finger touches the screen, to reset the counters
         */
        public void onDown(float position) {
            distance = 0;
            lastPosition = position;
        }

        /**
         * Return the amount of movement
         *
         * @return the distance
         */
        public float getDistance() {
            return distance;
        }
    }
}
