/*
 * A vertical settings header with a title, an optional HTML description, and top and bottom
 * dividers. Each of the three bind methods calls holder.setVisible(false) first, sets the title,
 * and then sets which parts show.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import au.com.belnebex.R;

public class SettingsHeaderView extends LinearLayout {

	private ViewFinder holder;

	public SettingsHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	protected void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_settings_title, this, true);
		setOrientation(VERTICAL);
		holder = new ViewFinder(this);
	}

	public void bindWithDescription(String title, String description, boolean showTopDivider, boolean showBottomDivider) {
		// Both bind methods set the root state, the title and both dividers, so a row reused
		// between the two methods is fully reset.
		holder.setVisible(false);
		holder.find(R.id.title).setText(title);
		// The divider flags are passed negated to setGone; keep this inversion consistent
		// across both bind methods.
		holder.find(R.id.hd_bottom_divider).setVisible(!showBottomDivider);
		holder.find(R.id.hd_top_divider).setVisible(!showTopDivider);
		holder.find(R.id.description).setVisible(false);
		// The description is parsed as HTML, so markup such as <b> is shown as formatting, not as
		// literal text.
		holder.find(R.id.description).setText(Html.fromHtml(description));
	}

	public void bindWithoutDescription(String title, boolean showTopDivider, boolean showBottomDivider) {
		holder.setVisible(false);
		holder.find(R.id.title).setText(title);
		holder.find(R.id.hd_bottom_divider).setVisible(!showBottomDivider);
		holder.find(R.id.hd_top_divider).setVisible(!showTopDivider);
		holder.find(R.id.description).setVisible(true);
	}

	/**
	 * Sets only the title and description state. The dividers keep whatever state an earlier bind
	 * left.
	 */
	public void setData(String title) {
		holder.setVisible(false);
		holder.find(R.id.title).setText(title);
		holder.find(R.id.description).setVisible(true);
	}
}
