package com.bralevik.common.ui.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * This ViewPager will allow you to enable or disable swipes, because the built in do not.
 *
 */
public class OMViewPager extends ViewPager
{
	private boolean	swipeEnabled	= true;

	public OMViewPager(Context context)
	{
		super(context);
	}

	public OMViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * When swipes are disabled the pager never takes over a gesture, so child views keep receiving
	 * the touches.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (swipeEnabled)
		{
			return super.onInterceptTouchEvent(event);
		}

		// swallow touch event
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A disabled pager leaves the event unconsumed. An IllegalArgumentException from the
		// superclass also ends as unconsumed.
		try
		{
			/*
			 * ViewPager may throw IllegalArgumentException here; it is ignored.
			 */
			return swipeEnabled ? super.onTouchEvent(event) : false;
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
	}

	/**
	 * Enable or disable the swipe
	 * 
	 * @param swipeable
	 */
	public void setSwipeable(boolean swipeable)
	{
		this.swipeEnabled = swipeable;
	}
}
