/*
 * Renders one home-screen match card from a MatchController. setup stores the controller, routes
 * foreground taps to this view, and then runs the bind steps in a fixed order: teams, status,
 * action icon, series and match info. The card starts hidden from init and becomes visible only
 * once setup receives a non-null controller. bindStatusInfo fills the description field through
 * updateDescription, and setup applies it to the foreground view after all bind steps have run.
 * The score layout depends on the match type fields: T20-like, Test, or other.
 */
package au.com.belnebex.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.match.MatchController;
import app.prefs.AppPreferences;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.ui.listener.MatchCardClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import app.log.Logger;

import java.util.Locale;

public class HomeMatchCardView
		extends RelativeLayout
		implements View.OnClickListener {
	
	protected static final String logTag = HomeMatchCardView.class.getSimpleName();
	
	/**
	 * Rebuilt on every setup call and reused afterwards by checkNotificationPrompt, so setup must
	 * have run before that method is reached.
	 */
	protected ViewFinder binder;
	protected MatchController matchController;
	protected MatchCardClickListener listener;
	
	/**
	 * Accessibility text for the foreground view, rewritten by updateDescription on each setup; it
	 * stays empty until a controller has been bound.
	 */
	private String description = "";
	
	public HomeMatchCardView(Context context) {
		super(context);
		init();
	}
	
	public HomeMatchCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public HomeMatchCardView(Context context,
			AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	/**
	 * Handles taps from the foreground and the action icon and passes them on with the current
	 * controller. listener is null until setup binds one, so earlier taps do nothing.
	 */
	@Override
	public void onClick(
			View v) {
		if (listener != null) {
			listener.onMatchCardClick(v, matchController);
		}
	}
	
	public void setup(
			MatchController controller) {
		if (controller == null) {
			Logger.warn(logTag, "Match controller was null");
			return;
		}
		
		this.setVisibility(VISIBLE);
		this.matchController = controller;
		this.listener = controller.getClickListener();
		
		binder = new ViewFinder(this);
		binder.find(R.id.view_foreground)
				.clicked(HomeMatchCardView.this);
		
		bindTeams(controller, binder);
		bindStatusInfo(controller, binder);
		bindActionIcon(controller, binder);
		bindSeriesInfo(controller, binder);
		bindMatchInfo(controller, binder);
		
		// Must run after bindStatusInfo, because updateDescription fills description during that
		// step.
		binder.find(R.id.view_foreground).viewAs(View.class).setContentDescription(description);
		
	}
	
	/**
	 * Called from every constructor. It inflates the layout with this view as parent and keeps the
	 * card GONE until setup. Blocking descendant focus lets the card take focus as one unit
	 * instead of its children.
	 */
	protected void init() {
		LayoutInflater.from(getContext())
				.inflate(R.layout.home_match_card_new, this, true);
		this.setBackgroundResource(R.color.white);
		this.setVisibility(GONE);
		this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}
	
	private void bindTeams(MatchController controller, ViewFinder finder) {
		boolean ashes = false;
		boolean t20 = false;
		// `+ ""` turns a null type field into the text "null", so a missing field never matches
		// instead of throwing. Example: cmsMatchType "test" gives ashes true. Example:
		// cmsMatchAssociatedType "T20I" or "Twenty20" gives t20 true.
		ashes = (controller.getMatch().cmsMatchType + "").equalsIgnoreCase(
				"Test")
				|| (controller.getMatch().cmsMatchAssociatedType + "")
				.equalsIgnoreCase(
						"Test");
		t20 = (controller.getMatch().cmsMatchType + "").contains("20")
				|| (controller.getMatch().cmsMatchAssociatedType + "").contains(
				"20")
				|| (controller.getMatch().cmsMatchType + "").toLowerCase(
				Locale.US).contains("twenty")
				|| (controller.getMatch().cmsMatchAssociatedType + "").toLowerCase(
				Locale.US).contains("twenty");
		
		finder.find(R.id.series_logo)
				.viewAs(MatchShieldLogoView.class)
				.setLogo(controller.getSeriesLogo());
		
		// Both flags can be true at once; the team binders test t20 first, so the T20 layout wins
		// over the Test layout.
		bindHomeTeam(controller, finder, ashes, t20);
		bindAwayTeam(controller, finder, ashes, t20);
		
	}
	
	/**
	 * Fills the home name, logo, batting indicator and score lines. The score text layout depends
	 * on the t20 and ashes flags computed in bindTeams.
	 */
	private void bindHomeTeam(MatchController controller, ViewFinder binder,
			boolean ashes, boolean t20) {
		binder.find(R.id.home_team_name)
				.text(controller.getHomeTeamName());
		
		binder.find(R.id.home_team_logo)
				.viewAs(MatchShieldLogoView.class)
				.setLogo(controller.getHomeTeamLogo());
		
		// batting indicator
		binder.find(R.id.home_batting_indicator)
				.gone(true);
		
		// Non-short-circuit `|` evaluates both getters. The home logo and score are dimmed only
		// when the away side won. They are set back to full alpha when home won or when there is
		// no winner, so a dim from an earlier setup on this view does not carry over.
		boolean anyTeamWin = controller.isAwayWinner() | controller.isHomeWinner();
		
		if (!controller.isHomeWinner() && anyTeamWin) {
			binder.find(R.id.home_team_logo)
					.view()
					.setAlpha(0.5f);
			
			binder.find(R.id.home_team_score)
					.view()
					.setAlpha(0.5f);
		} else {
			binder.find(R.id.home_team_logo)
					.view()
					.setAlpha(1f);
			
			binder.find(R.id.home_team_score)
					.view()
					.setAlpha(1f);
		}
		
		// The indicator, hidden just above, is shown only while the match is live or at an innings
		// break and home is batting.
		boolean inningsFirst =
				controller.isLive() || controller.isInningsBreak();
		boolean matchUpcoming = controller.isUpcoming();
		
		binder.find(R.id.home_team_score)
				.gone(matchUpcoming);
		
		if (!matchUpcoming) {
			if (controller.isHomeBatting() && inningsFirst) {
				ImageView battingHome = binder.find(R.id.home_batting_indicator)
						.viewAs(ImageView.class);
				// Clears the old tint and then multiplies the icon by the theme highlight colour.
				battingHome.clearColorFilter();
				battingHome.setColorFilter(
						CricketApp.getAppTheme().getHighlightColor(),
						PorterDuff.Mode.MULTIPLY);
				binder.find(R.id.home_batting_indicator)
						.gone(false);
			}
			
			final String scoreHome = controller.getHomeScore();
			final String overHomeTeam = controller.getHomeOvers();
			String strOvers;
			
			// Non-T20 layout: the current line holds the whole score and the bottom line holds the
			// trimmed overs in brackets. Example: overs " 18.2 " gives "(18.2)", while blank overs
			// leave the bottom line empty.
			if (!t20) {
				binder.find(R.id.home_score_info_bottom)
						.gone(false);
				binder.find(R.id.home_score_info_top)
						.gone(true);
				binder.find(R.id.home_score_info_current)
						.text(scoreHome);
				strOvers = "";
				if (!TextUtils.isEmpty(overHomeTeam.trim())) {
					strOvers = "(" + overHomeTeam.trim() + ")";
				}
				binder.find(R.id.home_score_info_bottom)
						.text(strOvers);
				// For Test matches with two innings, both score and overs must contain "&" before
				// the text is split. Example: score "245 & 3/80" with overs "90.1 & 20.3" gives
				// current "245" and bottom "3/80 (20.3)". If only one of them contains "&", the
				// plain text set above stays.
				if (ashes) {
					
					String[] homeScoreSpt = null;
					String[] homeOverSpt = null;
					if ((overHomeTeam + "").contains("&")) { // TEST
						homeOverSpt = splitScore(overHomeTeam, "&");
					}
					
					if ((scoreHome + "").contains("&")) {
						homeScoreSpt = splitScore(scoreHome, "&");
					}
					
					if (homeOverSpt != null && homeScoreSpt != null) {
						
						binder.find(R.id.home_score_info_current)
								.text(homeScoreSpt[0]);
						String temp = homeScoreSpt[1];
						if (!TextUtils.isEmpty(homeOverSpt[1])) {
							temp = temp + " (" + homeOverSpt[1] + ")";
							
						}
						
						binder.find(R.id.home_score_info_bottom)
								.text(temp.trim());
					}
					
				}
			} else { // T20
				
				// Indexes [0] and [1] are both read, so the innings array must hold at least two
				// entries.
				final String[] oversHomeTeamT20 = controller.getHomeInningsScores();
				// INVISIBLE keeps the top line's space so the card height stays the same when
				// there is only one innings. Example: ["150/6", "120/3"] gives top "150/6 &" and
				// current "120/3". Example: ["150/6", ""] shows only "150/6" in the current line.
				binder.find(R.id.home_score_info_top)
						.view()
						.setVisibility(View.INVISIBLE);
				binder.find(R.id.home_score_info_bottom)
						.gone(true);
				if (!TextUtils.isEmpty(oversHomeTeamT20[1])) {
					binder.find(R.id.home_score_info_top)
							.gone(false);
					binder.find(R.id.home_score_info_top)
							.text(oversHomeTeamT20[0].trim() + " &");
					binder.find(R.id.home_score_info_current)
							.text(oversHomeTeamT20[1]);
				} else {
					binder.find(R.id.home_score_info_current)
							.text(oversHomeTeamT20[0]);
				}
			}
		}
	}
	
	/**
	 * Mirrors bindHomeTeam on the away_* views using the away getters. A change to one of the two
	 * methods needs the same change in the other to keep the card symmetric.
	 */
	private void bindAwayTeam(MatchController controller, ViewFinder binder,
			boolean ashes, boolean t20) {
		binder.find(R.id.away_team_name)
				.text(controller.getAwayTeamName());
		
		binder.find(R.id.away_team_logo)
				.viewAs(MatchShieldLogoView.class)
				.setLogo(controller.getAwayTeamLogo());
		
		// batting indicator
		binder.find(R.id.away_batting_indicator)
				.gone(true);
		
		boolean anyTeamWin = controller.isAwayWinner() | controller.isHomeWinner();
		
		// The away logo and score are dimmed only when the home side won; otherwise they are reset
		// to full alpha.
		if (!controller.isAwayWinner() && anyTeamWin) {
			binder.find(R.id.away_team_logo)
					.view()
					.setAlpha(0.5f);
			
			binder.find(R.id.away_team_score)
					.view()
					.setAlpha(0.5f);
		} else {
			binder.find(R.id.away_team_logo)
					.view()
					.setAlpha(1f);
			
			binder.find(R.id.away_team_score)
					.view()
					.setAlpha(1f);
		}
		
		boolean inningsFirst = controller.isLive() || controller.isInningsBreak();
		boolean matchUpcoming = controller.isUpcoming();
		binder.find(R.id.away_team_score)
				.gone(matchUpcoming);
		if (!matchUpcoming) {
			if (controller.isAwayBatting() && inningsFirst) {
				ImageView battingHome = binder.find(R.id.away_batting_indicator)
						.viewAs(ImageView.class);
				battingHome.clearColorFilter();
				battingHome.setColorFilter(
						CricketApp.getAppTheme().getHighlightColor(),
						PorterDuff.Mode.MULTIPLY);
				binder.find(R.id.away_batting_indicator)
						.gone(false);
			}
			
			final String scoreAwayTeam = controller.getAwayScore();
			final String overAwayTeam = controller.getAwayOvers();
			String strOvers = "";
			if (!t20) {
				binder.find(R.id.away_score_info_bottom)
						.gone(false);
				binder.find(R.id.away_score_info_top)
						.gone(true);
				binder.find(R.id.away_score_info_current)
						.text(scoreAwayTeam);
				strOvers = "";
				if (!TextUtils.isEmpty(overAwayTeam.trim())) {
					strOvers = "(" + overAwayTeam.trim() + ")";
				}
				binder.find(R.id.away_score_info_bottom)
						.text(strOvers);
				if (ashes) {
					String[] awayScoreSpt = null;
					String[] awayOverSpt = null;
					
					if ((overAwayTeam + "").contains("&")) { // TEST
						awayOverSpt = splitScore(overAwayTeam, "&");
					}
					
					if ((scoreAwayTeam + "").contains("&")) {
						awayScoreSpt = splitScore(scoreAwayTeam, "&");
					}
					
					if (awayOverSpt != null
							&& awayScoreSpt != null) {
						
						binder.find(R.id.away_score_info_current)
								.text(awayScoreSpt[0]);
						
						String temp = awayScoreSpt[1];
						if (!TextUtils.isEmpty(awayOverSpt[1])) {
							temp = temp + " (" + awayOverSpt[1] + ")";
							
						}
						binder.find(R.id.away_score_info_bottom)
								.text(temp.trim());
					}
					
				}
			} else { // T20
				// Same two-innings T20 layout as the home side: the top line shows the first
				// innings plus " &" only when a second innings exists.
				final String[] oversAwayTeamT20 = controller.getAwayInningsScores();
				binder.find(R.id.away_score_info_top)
						.view()
						.setVisibility(View.INVISIBLE);
				binder.find(R.id.away_score_info_bottom)
						.gone(true);
				if (!TextUtils.isEmpty(oversAwayTeamT20[1])) {
					binder.find(R.id.away_score_info_top)
							.gone(false);
					binder.find(R.id.away_score_info_top)
							.text(oversAwayTeamT20[0].trim() + " &");
					binder.find(R.id.away_score_info_current)
							.text(oversAwayTeamT20[1]);
				} else {
					binder.find(R.id.away_score_info_current)
							.text(oversAwayTeamT20[0]);
				}
			}
			
		}
	}
	
	/**
	 * Prefers the series name and falls back to the competition name. The label is hidden only
	 * when both are empty or null.
	 */
	private void bindSeriesInfo(MatchController controller, ViewFinder binder) {
		String info = null;
		
		if (!TextUtils.isEmpty(controller.getSeriesName())) {
			info = controller.getSeriesName();
		}
		
		if (TextUtils.isEmpty(info)) {
			info = controller.getCompetitionName();
		}
		
		if (!TextUtils.isEmpty(info)) {
			binder.find(R.id.text_series_info)
					.gone(false)
					.text(info);
		} else {
			binder.find(R.id.text_series_info)
					.gone(true);
		}
	}
	
	/**
	 * Joins the match label and venue with a bullet, which is added only after a non-empty label.
	 * Example: "Final" and "City Oval" gives "Final • City Oval". A label with no venue gives
	 * "Final • ", and no label gives just the venue.
	 */
	private void bindMatchInfo(MatchController controller, ViewFinder binder) {
		String matchId = controller.getMatchLabel();
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(matchId)) {
			sb.append(matchId);
			sb.append(" \u2022 ");
		}
		String venue = controller.getVenueName();
		if (!TextUtils.isEmpty(venue)) {
			sb.append(venue);
		}
		binder.find(R.id.text_match_info)
				.text(sb.toString());
	}
	
	/**
	 * Upcoming matches show the formatted start date and time; all others show the status text.
	 * The same string feeds the accessibility description.
	 */
	private void bindStatusInfo(MatchController controller, ViewFinder binder) {
		StringBuilder sb = new StringBuilder("");
		
		if (controller.isUpcoming()) {
			sb.append(controller.formatDateTime(controller.getStartDate(), controller.getStartTime()));
		} else {
			sb.append(controller.getStatusText());
		}
		
		binder.find(R.id.text_status_info)
				.text(sb);
		
		updateDescription(sb.toString(), controller);
	}
	
	/**
	 * Builds comma-separated accessibility text into the description field. Only the Test check is
	 * made here, so T20 and other formats share the eight-field form. On that path the home overs
	 * come before the home score, but the away score comes before the away overs.
	 */
	private void updateDescription(String status, MatchController controller) {
		boolean matchUpcoming = controller.isUpcoming();
		boolean ashes = false;
		
		ashes = (controller.getMatch().cmsMatchType + "").equalsIgnoreCase("Test")
				|| (controller.getMatch().cmsMatchAssociatedType + "")
				.equalsIgnoreCase("Test");
		
		if (!matchUpcoming) {
			
			final String scoreHome = controller.getHomeScore();
			final String overHomeTeam = controller.getHomeOvers();
			
			// AWAY TEAM
			final String scoreAwayTeam = controller.getAwayScore();
			final String overAwayTeam = controller.getAwayOvers();
			if (!ashes) {
				description = String.format("%s,%s,%s,%s,%s,%s,%s,%s",
						controller.getHomeTeamFullName(),
						TextUtils.isEmpty(overHomeTeam) ? "" : overHomeTeam,
						TextUtils.isEmpty(scoreHome) ? "" : scoreHome,
						controller.getAwayTeamFullName(),
						TextUtils.isEmpty(scoreAwayTeam) ? "" : scoreAwayTeam,
						TextUtils.isEmpty(overAwayTeam) ? "" : overAwayTeam,
						controller.getMatchSummary(),
						status);
			} else {
				
				String[] homeTeamInnings = controller.getHomeInningsScores();
				String[] awayTeamInnings = controller.getAwayInningsScores();
				
				// Each non-empty innings adds its ordinal as two fields ("1","ST" or "2","ND")
				// followed by its score. Empty innings leave empty fields, so the comma count
				// stays fixed at sixteen fields. Example: home innings ["245", ""] gives
				// "Home,1,ST,245,,,,…".
				description = String.format(
						"%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
						controller.getHomeTeamFullName(),
						
						!TextUtils.isEmpty(homeTeamInnings[0]) ? "1" : "",
						!TextUtils.isEmpty(homeTeamInnings[0]) ? "ST" : "",
						!TextUtils.isEmpty(homeTeamInnings[0]) ? homeTeamInnings[0] : "",
						
						!TextUtils.isEmpty(homeTeamInnings[1]) ? "2" : "",
						!TextUtils.isEmpty(homeTeamInnings[1]) ? "ND" : "",
						!TextUtils.isEmpty(homeTeamInnings[1]) ? homeTeamInnings[1] : "",
						
						controller.getAwayTeamFullName(),
						
						!TextUtils.isEmpty(awayTeamInnings[0]) ? "1" : "",
						!TextUtils.isEmpty(awayTeamInnings[0]) ? "ST" : "",
						!TextUtils.isEmpty(awayTeamInnings[0]) ? awayTeamInnings[0] : "",
						
						!TextUtils.isEmpty(awayTeamInnings[1]) ? "2" : "",
						!TextUtils.isEmpty(awayTeamInnings[1]) ? "ND" : "",
						!TextUtils.isEmpty(awayTeamInnings[1]) ? awayTeamInnings[1] : "",
						controller.getMatchSummary(),
						status);
			}
			
		} else {
			// Upcoming matches have no scores, so only the names, summary and status are included.
			description = String.format("%s,%s,%s,%s",
					controller.getHomeTeamFullName(),
					controller.getAwayTeamFullName(),
					controller.getMatchSummary(),
					status);
		}
	}
	
	/**
	 * The icon is hidden first and then shown in one of two forms. A live stream gets a looping,
	 * tinted play animation. An upcoming, non-abandoned match with notifications enabled gets a
	 * static bell in its on or off variant. In either form the view's tag records the drawable id
	 * of the icon shown; in every other case the icon stays gone.
	 */
	private void bindActionIcon(MatchController controller,
			ViewFinder binder) {
		
		@SuppressWarnings("ConstantConditions") final LottieAnimationView action =
				binder.find(
						R.id.action_icon)
						.viewAs(LottieAnimationView.class);
		binder.find(R.id.action_icon).gone(true);
		String description = "";
		if (CricketApp.getVideoManager()
				.isLive(controller.getLiveStreamId())) {
			
			description = getResources().getString(R.string.access_view_live);
			binder.find(R.id.action_icon).gone(false);
			action.d();
			action.setAnimation("json" +
					"/anim" +
					"/play_live" +
					".json");
			// The tint goes through a Lottie value callback, because a plain setColorFilter does
			// not reach the animation layers.
			applyLiveColorFilter(action);
			// repeat forever
			action.setRepeatCount(-1);
			action.b();
			binder.find(R.id.action_icon)
					.view()
					.setTag(R.drawable.mc_action_live);
			action.setContentDescription(description);
			binder.find(R.id.action_icon)
					.clicked(HomeMatchCardView.this);
		} else {
			if (controller.isUpcoming()
					&& !controller.isAbandoned()
					&& CricketApp.areNotificationsEnabled()) {
				binder.find(R.id.action_icon).gone(false);
				int notificationIcon = R.drawable.mc_notification;
				if (controller.isNotificationOn()) {
					notificationIcon = R.drawable.mc_notification_on;
				}
				// The bell takes the highlight tint through an ordinary multiply filter, because
				// it is a static image resource.
				action.clearColorFilter();
				action.setColorFilter(CricketApp.getAppTheme()
						.getHighlightColor(), PorterDuff.Mode.MULTIPLY);
				action.setImageResource(notificationIcon);
				
				binder.find(R.id.action_icon)
						.clicked(HomeMatchCardView.this);
				binder.find(R.id.action_icon)
						.view()
						.setTag(notificationIcon);
				action.setContentDescription(getResources().getString(R.string.access_notifications));
				// Runs only in the bell branch, so prompts are never raised for live or finished
				// matches.
				checkNotificationPrompt(controller);
			} else {
				binder.find(R.id.action_icon).gone(true);
			}
		}
		// Forces a redraw after the image, animation or filter changes above.
		action.invalidate();
	}
	
	/**
	 * Runs only when the app reports that a prompt is due for this match id. It resets the app's
	 * prompt count to 0, and if the match's notification is already on it calls b() on the icon.
	 * Two seconds later it marks the notification as seen.
	 */
	private void checkNotificationPrompt(MatchController controller) {
		if (CricketApp.getInstance()
				.shouldPromptNotification(
						controller.getMatch().id)) {
			CricketApp.getInstance()
					.setNotificationPromptCount(0);
			if (controller.isNotificationOn()) {
				binder.find(R.id.action_icon).viewAs(LottieAnimationView.class).b();
			}
			// The delay is 2000 ms, and the static method reference runs on this view's message
			// queue.
			postDelayed(
					HomeMatchCardView::markNotificationSeen
					,
					2000
			);
		}
	}
	
	/**
	 * Writes the preference only when it is not already set, which avoids a redundant write.
	 */
	private static void markNotificationSeen() {
		// mark notification icon as seen
		AppPreferences prefs = AppPreferences.getInstance(CricketApp.getInstance());
		if (!prefs.isNotificationSeen()) {
			prefs.setNotificationSeen(true);
		}
	}
	
	// ----------------------------------------------------------------------------
	
	private String[] splitScore(String str, String delim) {
		// Always returns two entries: the first two non-blank, trimmed pieces of str split on
		// delim, padded with "". Example: "245 & 3/80 & x" gives ["245","3/80"]. Example: " & 90"
		// gives ["90",""]. delim is a regex for String.split.
		String[] splitted = str.split(delim);
		String[] result = new String[2];
		result[0] = "";
		result[1] = "";
		int count = 0;
		for (String s : splitted) {
			if (count == 2) {
				break;
			}
			s = s.trim();
			if (s.length() > 0) {
				result[count] = s;
				count++;
			}
		}
		return result;
	}
	
	/**
	 * Tints the whole animation with the theme highlight colour. The "**" key path matches every
	 * layer, and the filter is attached to each layer's COLOR_FILTER property.
	 */
	@SuppressLint("RestrictedApi")
	private void applyLiveColorFilter(
			LottieAnimationView animationView) {
		final int color = CricketApp.getAppTheme().getHighlightColor();
		PorterDuffColorFilter filter = new PorterDuffColorFilter(
				color, PorterDuff.Mode.MULTIPLY);
		
		KeyPath keyPath = new KeyPath("**");
		LottieValueCallback<ColorFilter> callback =
				new LottieValueCallback<>(filter);
		animationView.addValueCallback(
				keyPath, LottieProperty.COLOR_FILTER, callback);
	}
	
}
