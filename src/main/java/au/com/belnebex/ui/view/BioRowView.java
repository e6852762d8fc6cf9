/*
 * One row of a biography list, showing a title, a message, an optional team logo and a bottom
 * divider. Clicks on the message go to the listener passed to setData. The constructor sets the
 * row's flag one way and setData sets it the other, so the row changes state once it has data.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.R;
import au.com.belnebex.ui.helper.ViewFinder;

public class BioRowView extends RelativeLayout implements View.OnClickListener {
	private static final String TAG = BioRowView.class.getSimpleName();

	private ViewFinder viewBinder;
	private OnClickListener clickListener;

	public BioRowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public BioRowView(Context context, int resource) {
		super(context);
		initView();
	}

	public BioRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BioRowView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_bio_row, this);
		viewBinder = new ViewFinder(this);
		viewBinder.isVisible(true);
	}

	/**
	 * show biography information
	 */
	public void setData(String title, String des, String logo_url,
			boolean isLastBioRow, OnClickListener onClickListener) {
		viewBinder.isVisible(false);
		clickListener = onClickListener;

		viewBinder.bind(R.id.bio_title_text).setText(title);
		viewBinder.bind(R.id.bio_msg_text).setText(des);

		// isLastBioRow is passed as is, and setBottomDividerVisible negates it, so the last row
		// and the other rows get opposite divider states.
		setBottomDividerVisible(isLastBioRow);

		// The message click is attached only when a listener is given. If a later call passes
		// null, onClick ignores clicks because the field is then null.
		if (clickListener != null) {
			viewBinder.bind(R.id.bio_msg_text).setOnClick(this);
		}

		// The logo is set only when a URL is given; otherwise the logo view's flag is not touched.
		if(!TextUtils.isEmpty(logo_url)){
			viewBinder.bind(R.id.team_logo).isVisible(false);
			viewBinder.bind(R.id.team_logo).view(MatchShieldLogoView.class).setLogo(logo_url);
		}
	}

	public void setBottomDividerVisible(boolean enable) {
		viewBinder.bind(R.id.bottom_divider).isVisible(!enable);
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}
}
