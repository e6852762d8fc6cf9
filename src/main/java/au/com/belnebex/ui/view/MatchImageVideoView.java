/*
 * Inflates a thumbnail-and-title layout into a RelativeLayout and exposes setters that fill its
 * title text, a right-side title drawable, a network image and an optional premium label. Every
 * constructor runs init first, so the ViewFinder exists before any setter can be called.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.ui.helper.ViewFinder;

import com.android.volley.toolbox.NetworkImageView;

public class MatchImageVideoView extends RelativeLayout {
	
	private ViewFinder views;
	
	public MatchImageVideoView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MatchImageVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MatchImageVideoView(Context context) {
		super(context);
		init();
	}

	public void setVideoTitle(String title) {
		views.find(R.id.txt_video_title).as(TextView.class).setText(title);
	}
	
	/**
	 * The value is a drawable resource id; 0 clears the right drawable, and the left, top and
	 * bottom slots are always reset to none by this call.
	 */
	public void setVideoTitleRightDrawable(int drawable)
	{
		views.find(R.id.txt_video_title).as(TextView.class).setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
	}

	/**
	 * Fetching and caching are left to NetworkImageView, using the image loader shared through
	 * CricketApp.
	 */
	public void setImage(String uri) {
		views.find(R.id.img_thumb_live).as(NetworkImageView.class).setImageUrl(uri, CricketApp.getImageLoader());
	}
	
	public void setPremiumText(String premiumText) {
		// A null or empty text hides the label and leaves its previous text in place; any other
		// text shows the label and replaces its text.
		boolean isShowPremium = !TextUtils.isEmpty(premiumText);
		views.find(R.id.text_premium).gone(!isShowPremium);
		
		if (isShowPremium) {
			views.find(R.id.text_premium).as(TextView.class).setText(premiumText);
		}
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_image_video_view, this, true);

		views = new ViewFinder(this);
	}

}
