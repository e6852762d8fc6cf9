/*
 * App bar behavior that never intercepts touch events, leaving them to its children; everything
 * else is inherited.
 */
package au.com.belnebex.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class ScrollingAppBarBehavior extends AppBarLayout.Behavior {

  public ScrollingAppBarBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
    return false;
  }
}
