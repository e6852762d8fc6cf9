package com.bralevik.common.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view: an AppCompat text view that layouts and code use as the base of its own
 * text views, and that can take a font from the app's assets/fonts.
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

	/**
	 * Sets the font file of assets/fonts with this name, e.g. "Roboto-Regular.ttf".
	 */
	public void setCustomFont(String fontFile)
	{
		setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontFile));
	}
}
