package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.AnalyticsTracker2;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.controller.match.BallCommentary;
import au.com.belnebex.api.controller.match.CommentaryFeed;
import au.com.belnebex.api.controller.match.CommentedOver2;
import au.com.belnebex.ui.SocialConnectActivity;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.util.AnalyticsEvents;
import au.com.belnebex.util.DeviceUtils;
import au.com.belnebex.util.BitmapUtils;

import java.util.List;
import java.util.Locale;

/**
 * Shows the commentary for one selected ball above a row of over views. It implements OverListener
 * so that tapping a ball in an over view replaces the selected ball.
 */
public class MatchDetailCommentaryView extends LinearLayout implements
		OverView.OverListener {

	private ViewFinder views;
	private StateListDrawable highlightDrawable;
	/**
	 * This belongs to each instance. It holds the newest ball from the previous
	 * setup and is used to tell whether the user has moved away from the newest ball.
	 */
	private BallCommentary lastBall;
	/**
	 * This is null until showBall first runs, and setup treats null as the first setup.
	 */
	private BallCommentary currentBall;
	public MatchDetailCommentaryView(Context context) {
		super(context);
		init();
	}

	public MatchDetailCommentaryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MatchDetailCommentaryView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_matchdetail_commentary, this, true);
		setOrientation(LinearLayout.VERTICAL);
		

		// Initialise the views mapping map
		views = new ViewFinder(this);
		// StateListDrawable uses the first state set that matches. The empty set matches every
		// state, so it must be added after the pressed state, or the pressed colour would never
		// show.
		highlightDrawable = new StateListDrawable();
		highlightDrawable.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(getResources().getColor(
						R.color.live_bg_station_sel)));
		highlightDrawable.addState(new int[] {}, new ColorDrawable(
				getResources().getColor(R.color.white)));

	}

	/**
	 * Records the ball as the current selection, then fills the circle, the bold title with the
	 * comment below it, and the video icon.
	 */
	public void showBall(final BallCommentary ballCommentary) {
		currentBall = 	ballCommentary; 
		
		// Set circle
		views.find(R.id.txt_circle).text(ballCommentary.getCircleText());
		views.find(R.id.txt_circle).textColor(getResources().getColor(R.color.white));
		views.find(R.id.txt_circle).backgroundResource(ballCommentary.getCircleBackground());

		// Set main comment
		Spannable text = new SpannableString(String.format("%s\n%s",
				ballCommentary.getTitle(), ballCommentary.getComment()));
		// The title starts the formatted string, so the bold span runs from 0 to the title's
		// length. For example, a title of "Four" bolds characters 0 to 4.
		text.setSpan(new StyleSpan(Typeface.BOLD), 0, ballCommentary.getTitle()
				.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		views.find(R.id.txt_comments).text(text);

		// Set video
		views.find(R.id.ball_video_play).gone(!ballCommentary.hasVideo());
		
		// Setup for video availability
		
		if (ballCommentary.hasVideo()) {

			// The pressed highlight and the click handler are only attached when the ball has a
			// video.
			views.find(R.id.layout_ball_comment).view().setBackground(highlightDrawable);

			final MatchDetailCommentaryView view = this;
			views.find(R.id.layout_ball_comment).click(new OnClickListener() {
				@Override
				public void onClick(View v) {
					view.onBallClick(ballCommentary, v);
				}
			});
		} else {
			views.find(R.id.layout_ball_comment).view().setOnClickListener(null);
		}
	}

	/**
	 * Logged-in users get the video player and a ball-video analytics event. Anyone else is sent
	 * to the social connect screen instead.
	 */
	private void onBallClick(BallCommentary ball, View view) {
		if (CricketApp.getUserSession().isLoggedIn()) {

			VideoPlayerActivity.start(view.getContext(), ball.getVideoUrl(), "", false, "", 0,
					true, DeviceUtils.isLargeScreen(view));
			
			AnalyticsTracker2.getInstance().track(
							AnalyticsEvents.ballVideo(ball.getMatchId(), ball.getInnings(),
									ball.getVideoUrl(), ball.getBallId()), false);
				

		} else {
			SocialConnectActivity.start(this.getContext(),
					SocialConnectActivity.SocialConnectScreenMode.DEFAULT);
		}

	}

	/**
	 * Called by an over view when the selected ball changes
	 */
	@Override
	public void onBallChanged(BallCommentary ballCommentary) {
		showBall(ballCommentary);
	}

	/**
	 * Rebuilds the over row from the feed and picks which ball to show. The first ball of the
	 * first over is taken as the newest ball.
	 */
	public void setup(CommentaryFeed commentary) {
		List<CommentedOver2> overData = commentary.getOvers();

		// Remove the summary over from the list of overs
		CommentedOver2 summaryOver = null;

		// This loop only finds the over with index -1 and removes nothing. The removal happens
		// after the loop because removing inside a for-each loop would throw
		// ConcurrentModificationException. If several overs have index -1, only the last one found
		// is removed.
		for (CommentedOver2 aOver : overData) {
			if (aOver.getIndex() == -1) {
				summaryOver = aOver;
			}
		}

		if (summaryOver != null) {
			overData.remove(summaryOver);
		}

		views.find(R.id.layout_overs).removeChildren();
		DeviceUtils.isTablet(this.getContext());
		
		views.find(R.id.layout_ball_comment).backgroundResource(R.color.white);

		views.find(R.id.scroll_overs).backgroundResource(R.color.bg_comment_scrollview);

		boolean scrollNeeded = false;
		BallCommentary initialBall = null;

		// Empty overs or an empty first over leave the comment area untouched. The label subtracts
		// one from the over number, so over 12, ball 3 becomes "Over 11.3".
		if (currentBall == null) {
			// First set up: show the latest ball
			if (overData.size() > 0 && overData.get(0).getBalls().size() > 0) {
				initialBall = overData.get(0).getBalls().get(0);
				initialBall.setOverLabel(String.format(Locale.getDefault(),
						"Over %d.%d", overData.get(0).getOverNumber() - 1,
						initialBall.getBallNumber()));
				lastBall = initialBall;
				showBall(initialBall);
			}
		} else if (overData.size() > 0
				&& overData.get(0).getBalls().size() > 0) {
			
			//Finding over number of last ball
			boolean overFoundFlag = false;
		
			// Checks whether the selected ball is still present anywhere in the new feed.
			for(CommentedOver2 o : overData)
			{
				for(BallCommentary b: o.getBalls())
				{
					if(b.isSameBall(currentBall))
					{
						overFoundFlag = true;
					}
				}
			}
			

			if (overFoundFlag) {

				// If the user had picked an older ball, keep showing it and only advance lastBall.
				// If they were on the newest ball, move them to the new newest ball and scroll
				// back to the start.
				if (!currentBall.isSameBall(lastBall)) {
					showBall(currentBall);

					//Show new ball
					initialBall = overData.get(0).getBalls().get(0);
					initialBall.setOverLabel(String.format(Locale.getDefault(),
							"Over %d.%d", overData.get(0).getOverNumber() - 1,
							initialBall.getBallNumber()));
					lastBall = initialBall;

				} else {
					initialBall = overData.get(0).getBalls().get(0);
					initialBall.setOverLabel(String.format(Locale.getDefault(),
							"Over %d.%d", overData.get(0).getOverNumber() - 1,
							initialBall.getBallNumber()));
					lastBall = initialBall;
					showBall(initialBall);

					// Set up for a scroll back to the top once we've added in
					// the views
					scrollNeeded = true;
				}
			} else {
				// Definite new ball in a new over so show that
				initialBall = overData.get(0).getBalls().get(0);
				initialBall.setOverLabel(String.format(Locale.getDefault(),
						"Over %d.%d", overData.get(0).getOverNumber() - 1,
						initialBall.getBallNumber()));
				lastBall = initialBall;
				showBall(initialBall);

				// Set up for a scroll back to the top once we've added in the
				// views
				scrollNeeded = true;
			}
		}

		// Add the over views
		for (int i = 0; i < overData.size(); i++) {
			CommentedOver2 over = overData.get(i);

			// currentBall has already been updated by showBall above, so each over view receives
			// the selection that is now on screen.
			OverView ov = new OverView(getContext(), this, currentBall	);
			// Set up overview
			ov.setup(over);

			// If this is the top over then add the summary views
			if (i == 0) {
				// Only the top over carries the match summary.
				ov.addSummary(commentary.getSummary());
			}

			views.find(R.id.layout_overs).addView(ov);

			if (i != overData.size() - 1) {
				// Add the very thin divider view that separate overs
				View v = new View(this.getContext());
				v.setBackgroundResource(R.color.bg_over_divider);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						BitmapUtils.dpToPx(this.getContext(), 1), ViewGroup.LayoutParams.MATCH_PARENT);
				lp.leftMargin = BitmapUtils.dpToPx(this.getContext(), 6);
				lp.rightMargin = BitmapUtils.dpToPx(this.getContext(), 6);
				lp.topMargin = BitmapUtils.dpToPx(this.getContext(), 8);
				lp.bottomMargin = BitmapUtils.dpToPx(this.getContext(), 15);

				views.find(R.id.layout_overs).addView(v, lp);
			}
		}

		// The scroll runs after all over views are added, so it applies to the rebuilt content.
		if (scrollNeeded) {
			views.find(R.id.scroll_overs).scrollTo(0, 0);
		}
	}
}
