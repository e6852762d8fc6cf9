/*
 * Live video card. setup hides the view when the controller is null; otherwise it routes taps on
 * the play image and foreground to the controller's click listener, loads the thumbnail, and sets
 * the footer, premium label and strip colours. setupEmpty instead shows the view with an overlay
 * and a strip label but binds no controller. Taps are passed on with whatever controller was last
 * stored.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.Theme;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.util.FadeInNetworkImageView;

public class LiveVideoView
		extends RelativeLayout
		implements View.OnClickListener {
	private MatchCardClickListener listener;
	private MatchController matchController;
	
	public LiveVideoView(Context context) {
		super(context);
		init();
	}
	
	public LiveVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public LiveVideoView(Context context,
			AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	protected void init() {
		LayoutInflater.from(getContext())
				.inflate(R.layout.view_live_video, this, true);
		// Descendants cannot take focus, so the card is focused as a single unit.
		this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}
	
	public void setup(MatchController controller) {
		ViewFinder binder = new ViewFinder(this);
		
		// The controller is stored even when null, and the whole view's visibility follows whether
		// one was given.
		boolean show = controller != null;
		
		this.matchController = controller;
		binder.gone(!show);
		if (show) { // only bind views when a controller is present
			listener = controller.getClickListener();
			
			binder.find(R.id.play_img)
					.clicked(LiveVideoView.this);
			binder.find(R.id.view_foreground_video)
					.clicked(LiveVideoView.this);
			// live thumbnail
			binder.find(R.id.video_thumb)
					.viewAs(FadeInNetworkImageView.class)
					.setImageUrl(controller.getVideoThumbnailUrl(),
							CricketApp.getImageLoader());
			
			// premium label
			bindPremiumLabel(controller, binder);
			bindStripColors(controller, binder);
		}
	}
	
	/**
	 * Shows the card with its overlay and the given strip label. It sets no listener and no
	 * controller.
	 */
	public void setupEmpty(String stripLabel) {
		ViewFinder binder = new ViewFinder(this);
		binder.gone(false);
		binder.find(R.id.view_foreground_overlay)
				.gone(false);
		binder.find(R.id.strip_label)
				.viewAs(TextView.class)
				.setText(stripLabel);
	}
	
	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onMatchCardClick(v, matchController);
		}
	}
	
	/**
	 * Defaults to the lime colours. Big Bash matches use the BBL strip colour and, when a
	 * competition theme exists, its primary font colour. The competition id must parse as an
	 * integer, or parseInt throws.
	 */
	private void bindStripColors(MatchController controller, ViewFinder binder) {
		
		int stripColor = getResources().getColor(R.color.transparent_lime);
		int primaryColor = getResources().getColor(R.color.tab_bg_lime);
		
		if (controller.isBigBashMatch()) {
			stripColor = getResources().getColor(R.color.transparent_bbl_lime);
			Theme themes =
					CricketApp.getInstance().getCompetitionTheme(Integer.parseInt(controller.getCompetitionId()));
			if (themes != null) {
				primaryColor = Color.parseColor(themes.primaryfontColor);
			}
		}
		
		binder.find(R.id.strip_label)
				.viewAs(TextView.class)
				.setBackgroundColor(stripColor);
		
		binder.find(R.id.text_premium)
				.viewAs(TextView.class)
				.setTextColor(primaryColor);
		
	}
	
	/**
	 * Footer visibility follows showsFooter. A premium stream gets the premium text and premium
	 * accessibility labels, and a free stream gets empty text and plain stream labels. A stream
	 * that is neither leaves premium null and the content descriptions unchanged.
	 */
	private void bindPremiumLabel(MatchController controller,
			ViewFinder finder) {
		ViewFinder footer = finder.find(R.id.layout_footer);
		footer.gone(!controller.showsFooter());
		
		String premium = null;
		
		if (controller.isPremiumStream()) {
			premium = getResources().getString(R.string.text_premium);
			finder.find(R.id.play_img).view().setContentDescription(getResources().getString(R.string.access_play_live_premium_stream));
			finder.find(R.id.view_foreground_video).viewAs(View.class).setContentDescription(getResources().getString(R.string.access_play_live_premium_stream));
		} else if (controller.isFreeStream()) {
			premium = "";
            finder.find(R.id.play_img).view().setContentDescription(getResources().getString(R.string.access_play_live_stream));
			finder.find(R.id.view_foreground_video).viewAs(View.class).setContentDescription(getResources().getString(R.string.access_play_live_stream));
		}
		
		// TextUtils.isEmpty treats null and "" alike, so the label shows only for premium streams.
		boolean empty = TextUtils.isEmpty(premium);
		finder.find(R.id.text_premium)
				.gone(empty);
		if (!empty) {
			finder.find(R.id.text_premium)
					.viewAs(TextView.class)
					.setText(premium);
		}
	}
	
}
