/*
 * A SwipeRefreshLayout that lets go of a gesture once it moves sideways. ACTION_DOWN records the
 * starting x and clears the horizontal flag. On ACTION_MOVE, a horizontal move past the system
 * touch slop sets the flag, and from then on it returns false for the rest of the gesture so the
 * parent does not take it. All other cases go to the superclass as normal.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Allows for pull down refresh but not if you drag to the left or right
 */
public class PullDownRefreshLayout extends SwipeRefreshLayout {

  private float downX;
	private int touchSlop;
	/**
	 * Set once per gesture. After that, every move until the next down skips the superclass check,
	 * even if the finger comes back.
	 */
	private boolean horizontalDrag;

	public PullDownRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readTouchSlop(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE: {
				// This is the horizontal distance from the down point. For example, with a slop of
				// 16 px, a move 20 px to the side stops refresh handling.
				float yDiff = Math.abs(ev.getX() - downX);
				if (horizontalDrag || yDiff > touchSlop) {
					horizontalDrag = true;
					return false;
				}
			}
			break;
			case MotionEvent.ACTION_DOWN: {
				// The x position is read from a temporary copy of the event, which is recycled
				// straight away.
				final MotionEvent verticalEvent = MotionEvent.obtain(ev);
				downX = verticalEvent.getX();
				horizontalDrag = false;
				verticalEvent.recycle();
			}
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	private void readTouchSlop(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
	}
}
