package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class OMViewPager extends ViewPager {

    /**
     * Swiping is on by default.
     */
    private boolean swipeEnabled =true;

    public OMViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only allow swiping between pages when enabled
        if(swipeEnabled) {
            return super.onInterceptTouchEvent(ev);
        }else{
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only allow swiping between pages when enabled
        //Ignore IllegalArgumentException thrown by the pager's touch handling
        try {
            // Short-circuits, so the pager never handles the event while swiping is off.
            return swipeEnabled && super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Affects only touch handling from the next event on. setCurrentItem still changes pages.
     */
    public void setSwipeable(boolean swipeable) {
        swipeEnabled =swipeable;
    }
}
