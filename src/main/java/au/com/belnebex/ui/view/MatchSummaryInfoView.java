/*
 * Inflates the summary-info layout into a LinearLayout and sets it to GONE during construction. It
 * keeps a ViewFinder over its children but has no methods that fill or show them, so making it
 * visible is left to callers through the View API.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import au.com.belnebex.R;
import au.com.belnebex.ui.helper.ViewFinder;

public class MatchSummaryInfoView extends LinearLayout {
	
	private ViewFinder views;

	public MatchSummaryInfoView(Context context) {
		super(context);
		init();
	}

	public MatchSummaryInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MatchSummaryInfoView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_match_summary_info, this, true);

		// Initialise the views mapping map
		views = new ViewFinder(this);
		setVisibility(View.GONE);

	}
}
