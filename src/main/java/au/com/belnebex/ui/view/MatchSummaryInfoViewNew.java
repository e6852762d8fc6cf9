/*
 * Fills a fixed set of inflated summary rows from a MatchController2: date, venue, toss, umpires,
 * TV umpire, referee, broadcasters and up to two playing XIs. The view starts GONE in init.
 * setMatchInfo with a controller calls views.gone(false) and then runs each row setter, while a
 * null controller calls views.gone(true). Every text value goes through valueOrDash, so a missing
 * value shows "-" instead of a blank row.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.R;
import au.com.belnebex.api.controller.match.MatchController2;
import app.match.MatchSummary2.TeamSquad;
import au.com.belnebex.api.model.TelevisionStream;
import au.com.belnebex.ui.helper.ViewFinder;

import java.util.List;

public class MatchSummaryInfoViewNew extends RelativeLayout {

	private ViewFinder views;
	private String seriesId = "";
	private String matchId = "";
	private String matchType = "";
	private boolean international;

	public MatchSummaryInfoViewNew(Context context) {
		super(context);
		init();
	}

	public MatchSummaryInfoViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MatchSummaryInfoViewNew(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_new_match_summary_info, this, true);

		// Initialise the views mapping map
		views = new ViewFinder(this);
		// The view stays hidden until setMatchInfo is called.
		setVisibility(View.GONE);

	}

	/**
	 * Set info views data, or hide them when there is no match
	 */
	public void setMatchInfo(MatchController2 matchController) {

		if (matchController != null) {

			// The stored ids change only for a match with a non-empty id; otherwise the earlier
			// values stay.
			if (matchController.getMatch() != null
					&& !TextUtils.isEmpty(matchController.getMatch()
							.getMatchId())) {
				matchId = matchController.getMatch().getMatchId();
				seriesId = matchController.getMatch().getSeriesId();
				international = matchController.isInternational();
				matchType = matchController.getMatchType();
			}

			views.gone(false);
			setDate(matchController);
			setMatchName(matchController);
			setMatchReferee(matchController);
			setToss(matchController);
			setTVUmpires(matchController);
			setUmpires(matchController);
			setupBroadCasters(matchController);
			setVenue(matchController);
			setPlayingEleven(matchController);
		} else {
			views.gone(true);
		}

	}

	private void setMatchName(MatchController2 matchController) {
		// The match-name row is always hidden, whatever the controller holds.
		views.find(R.id.match_name_info).gone(true);
	}

	private void setDate(MatchController2 matchController) {
		views.find(R.id.match_date_info)
				.as(MatchSummaryInfoItem.class)
				.setLabelAndValue(getResources().getString(R.string.summary_info_date),
						valueOrDash(matchController.getMatchDate()));
	}

	private void setVenue(MatchController2 matchController) {
		views.find(R.id.match_venue_info)
				.as(MatchSummaryInfoItem.class)
				.setLabelAndValue(getResources().getString(R.string.summary_info_venue),
						valueOrDash(matchController.getVenue()));
	}

	private void setToss(MatchController2 matchController) {
		views.find(R.id.match_toss_info)
				.as(MatchSummaryInfoItem.class)
				.setLabelAndValue(getResources().getString(R.string.summary_info_toss),
						valueOrDash(matchController.getToss()));
	}

	/**
	 * The first umpire's name is followed by ", " and then the second umpire's name, or stands
	 * alone. If both are absent, the result is empty and shows "-".
	 */
	private void setUmpires(MatchController2 matchController) {
		// Two names give "A, B", one gives just that name, and none gives an empty string, which
		// valueOrDash shows as "-".
		StringBuilder group = new StringBuilder();
		if (!matchController.hasNoOfficials()
				&& !matchController.getOfficials()
						.checkIfFirstUmpireEmpty()) {
			group.append(matchController.getOfficials().firstUmpire.name);
			if (!matchController.getOfficials().checkIfSecondUmpireEmpty()) {
				group.append(", ");
			}
		}

		if (!matchController.hasNoOfficials()
				&& !matchController.getOfficials()
						.checkIfSecondUmpireEmpty()) {
			group.append(matchController.getOfficials().secondUmpire.name);
		}

		String umpireInfo = group.toString();
		views.find(R.id.match_umpires_info)
				.as(MatchSummaryInfoItem.class)
				.setLabelAndValue(getResources().getString(R.string.summary_info_umpires),
						valueOrDash(umpireInfo));
	}

	private void setTVUmpires(MatchController2 matchController) {
		String tvUmpireInfo = "";
		// hasNoOfficials is checked first, so getOfficials is not reached when there are no
		// officials, and the empty default then shows "-".
		if (!matchController.hasNoOfficials()
				&& !matchController.getOfficials()
						.checkIfThirdUmpireEmpty())
			tvUmpireInfo = matchController.getOfficials().thirdUmpire.name;

		views.find(R.id.match_tv_umpires_info)
				.as(MatchSummaryInfoItem.class)
				.setLabelAndValue(getResources().getString(R.string.summary_info_tv_umpires),
						valueOrDash(tvUmpireInfo));
	}

	private void setMatchReferee(MatchController2 matchController) {
		String refereeInfo = "";
		if (!matchController.hasNoOfficials()
				&& !matchController.getOfficials()
						.checkIfRefereeEmpty())
			refereeInfo = matchController.getOfficials().referee.name;

		views.find(R.id.match_referee_info)
				.as(MatchSummaryInfoItem.class)
				.setLabelAndValue(getResources().getString(R.string.summary_info_referee),
						valueOrDash(refereeInfo));
	}

	private void setupBroadCasters(MatchController2 matchController) {
		// A controller with no match passes a null list; that list and the true flag go straight
		// to the broadcasters row.
		List<TelevisionStream> broadcasters = matchController.getMatch() != null
				? matchController.getMatch().getTelevisionStreams() : null;

		views.find(R.id.match_broadcasters_info)
				.as(MatchSummaryInfoBroadcasters.class)
				.setBroadcasters(getResources().getString(R.string.summary_info_broadcast),
						broadcasters, true);
	}

	private void setPlayingEleven(MatchController2 matchController) {
		List<TeamSquad> playingXis = matchController.getPlayingXis();
		// The first squad in the list fills the home row and the second fills the away row.
		int[] ids = new int[] { R.id.match_home_team_info,
				R.id.match_away_team_info };

		// Both team rows are marked gone before the loop, and the loop only calls setLabelAndValue
		// on them.
		views.find(R.id.match_home_team_info).gone(true);
		views.find(R.id.match_away_team_info).gone(true);

		int i = 0;
		// getPlayingXis must return at most two squads, because a third would index past ids and
		// throw ArrayIndexOutOfBoundsException. An XI with empty playerNames shows "-".
		for (TeamSquad xi : playingXis) {
			views.find(ids[i++]).as(MatchSummaryInfoItem.class)
					.setLabelAndValue(xi.teamName, valueOrDash(xi.playerNames));
		}

	}

	/**
	 * Both null and empty map to "-", so "" gives "-" and "abc" is returned unchanged.
	 */
	private String valueOrDash(String value) {
		if (TextUtils.isEmpty(value)) {
			return "-";
		} else {
			return value;
		}
	}

}
