package com.bralevik.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view: a plain AppCompat text view that layouts and code use as the base of its
 * own text views.
 */
public class OMTextView extends AppCompatTextView
{
	public OMTextView(Context context)
	{
		super(context);
	}

	public OMTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public OMTextView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
}
