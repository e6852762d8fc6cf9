/*
 * A compound button made of an icon and a text label, inflated from a layout. init looks up both
 * children once, and the setters change them directly. setLabel and setIcon return this, so calls
 * can chain, as in button.setLabel(id).setIcon(icon).
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.belnebex.R;

public class MatchOperationsButton extends LinearLayout {

	private ImageView icon;
	private TextView label;

	public MatchOperationsButton(Context context) {
		super(context);
		init();	
	}

	public MatchOperationsButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MatchOperationsButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The argument must be a string resource id; it is resolved through the context's resources.
	 */
	public MatchOperationsButton setLabel(int stringResource) {
			label.setText(getContext().getResources().getString(stringResource));
		return this;
	}


	public MatchOperationsButton setIcon(int drawableResource) {
		icon.setImageResource(drawableResource);
		return this;
	}
	
	/**
	 * false uses GONE rather than INVISIBLE, so the hidden label takes no space in the layout.
	 */
	public void setLabelVisible(boolean visible) {
		label.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setLabelColor(int color) {
		label.setTextColor(color);
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_match_button,
				this, true);
		
		// Both ids must exist in view_match_button, because every setter uses these fields without
		// a null check.
		icon = (ImageView) findViewById(R.id.img_icon);
		label = (TextView) findViewById(R.id.txt_operation);
	}
}
