package com.bralevik.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button: an AppCompat button that layouts and code use as the base of its own buttons.
 */
public class OMButton extends AppCompatButton
{
	public OMButton(Context context)
	{
		super(context);
	}

	public OMButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
