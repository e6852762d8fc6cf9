/*
 * Builds a vertical list of match information at runtime from a MatchController2: a styled title,
 * then one InfoRowView per non-empty field, covering summary, date, toss, start time, venue,
 * umpires, TV umpire, referee and each team's playing XI. setup removes all children before adding
 * rows, so calling it again rebuilds the list rather than appending to it. setup also stores the
 * match, series, match type and international flag in fields, which the clickable player-name
 * spans read when tapped to open a player profile.
 */
package au.com.belnebex.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.belnebex.R;
import au.com.belnebex.api.controller.match.MatchController2;
import app.match.MatchSummary2.TeamSquad;
import au.com.belnebex.ui.PlayerProfileActivity;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.util.BitmapUtils;

import com.bralevik.common.ui.widget.OMTextView;

import java.util.List;

public class MatchInfoView extends LinearLayout {

	private ViewFinder views;
	/**
	 * These four fields keep their defaults or their last values until a setup call sees a match
	 * with a non-empty id. The click handlers read them at tap time, not when the span is built.
	 */
	private String matchId = "";
	private String seriesId = "";
	private String matchType = "";
	private boolean international;

	public MatchInfoView(Context context) {
		super(context);
		init();
		views = new ViewFinder(this);
	}

	public MatchInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		views = new ViewFinder(this);
	}

	public MatchInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		views = new ViewFinder(this);
	}

	/**
	 * The layout inflated here is part of this view only until the first setup with a non-null
	 * match, because setup begins with removeAllViews.
	 */
	protected void init() {
		LayoutInflater.from(getContext())
				.inflate(R.layout.view_match_info, this, true);
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setup(MatchController2 match) {
		// A null match leaves the view exactly as it was.
		if (match != null) {

			this.removeAllViews();

			// Get the data needed to open player profiles
			if (match.getMatch() != null
					&& !TextUtils.isEmpty(match.getMatch().getMatchId())) {
				// Only updated when the match has a non-empty id; otherwise the values from an
				// earlier setup stay in place for the player links.
				matchId = match.getMatch().getMatchId();
				seriesId = match.getMatch().getSeriesId();
				international = match.isInternational();
				matchType = match.getMatchType();
			}

			OMTextView title = new OMTextView(getContext());
			title.setText(getResources().getString(R.string.title_match_info));
			title.a("TabletGothic.otf");
			title.setTextColor(BitmapUtils.getColor(getContext(),
					R.color.tab_pid_text_grey));
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			title.setPadding(0, 0, 0, BitmapUtils.dpToPx(getContext(), 8));
			title.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			this.addView(title);

			// Without match info, only the title row is shown.
			if (match.hasMatchInfo()) {
					String summaryInfo = match.getMatchSummary();

					// summary
					if (!TextUtils.isEmpty(summaryInfo)) {
						InfoRowView infoRow = new InfoRowView(getContext());
						infoRow.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
						String label = getResources().getString(
								R.string.summary_info_match) + ":";
						infoRow.setInfo(
								label,
								summaryInfo, true, true);
						this.addView(infoRow);
					}

				String dateInfo = match.getMatchDate();
				if (!TextUtils.isEmpty(dateInfo)) {

					// date
					InfoRowView infoRow = new InfoRowView(getContext());
					infoRow.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					infoRow.setInfo(
							getResources().getString(R.string.summary_info_date)
									+ ":", dateInfo, true);
					this.addView(infoRow);
				}

				String tossInfo = match.getToss();
				if (!TextUtils.isEmpty(tossInfo)) {
					// toss
					InfoRowView infoRow = new InfoRowView(getContext());
					infoRow.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					infoRow.setInfo(
							getResources()
									.getString(R.string.summary_info_toss)
									+ ":", tossInfo, true);
					this.addView(infoRow);
				}

				String startTimeInfo = match.getStartTime();
				if (!TextUtils.isEmpty(startTimeInfo)) {
					// start time
					InfoRowView infoRow = new InfoRowView(getContext());
					infoRow.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					infoRow.setInfo(
							getResources().getString(
									R.string.summary_info_start_time)
									+ ":", startTimeInfo, true);
					this.addView(infoRow);
				}

				String venueInfo = match.getVenue();
				if (!TextUtils.isEmpty(venueInfo)) {
					// venue
					InfoRowView infoRow = new InfoRowView(getContext());
					infoRow.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					infoRow.setInfo(
							getResources().getString(
									R.string.summary_info_venue)
									+ ":", venueInfo, true);
					this.addView(infoRow);
				}

				// Umpires
				StringBuilder group = new StringBuilder();
				// The comma is added only when a second umpire follows, so two names give "A, B",
				// only the first gives "A", only the second gives "B", and none gives an empty
				// string, which adds no row.
				if (!match.hasNoOfficials()
						&& !match.getOfficials()
								.checkIfFirstUmpireEmpty()) {
					group.append(match.getOfficials().firstUmpire.name);
					if (!match.getOfficials().checkIfSecondUmpireEmpty()) {
						group.append(", ");
					}
				}

				if (!match.hasNoOfficials()
						&& !match.getOfficials()
								.checkIfSecondUmpireEmpty()) {
					group.append(match.getOfficials().secondUmpire.name);
				}

				String umpireInfo = group.toString();

				if (!TextUtils.isEmpty(umpireInfo)) {
					InfoRowView infoRow = new InfoRowView(getContext());
					infoRow.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					infoRow.setInfo(
							getResources().getString(
									R.string.summary_info_umpires)
									+ ":", umpireInfo, true);
					this.addView(infoRow);
				}

				// TV umpire
				String tvUmpireInfo = "";
				// hasNoOfficials is checked first, so getOfficials is not called when the match
				// has no officials; the same guard is used for the umpires and the referee.
				if (!match.hasNoOfficials()
						&& !match.getOfficials()
								.checkIfThirdUmpireEmpty())
					tvUmpireInfo = match.getOfficials().thirdUmpire.name;

				if (!TextUtils.isEmpty(tvUmpireInfo)) {
					InfoRowView infoRow = new InfoRowView(getContext());
					infoRow.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					infoRow.setInfo(
							getResources().getString(
									R.string.summary_info_third_umpire)
									+ ":", tvUmpireInfo, true);
					this.addView(infoRow);
				}

				String refereeInfo = "";
				if (!match.hasNoOfficials()
						&& !match.getOfficials()
								.checkIfRefereeEmpty())
					refereeInfo = match.getOfficials().referee.name;

				// Match referee
				if (!TextUtils.isEmpty(refereeInfo)) {
					InfoRowView infoRow = new InfoRowView(getContext());
					infoRow.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					infoRow.setInfo(
							getResources().getString(
									R.string.summary_info_referee)
									+ ":", refereeInfo, true);
					this.addView(infoRow);
				}

				// Playing XIs
				List<TeamSquad> playingXis = match
						.getPlayingXis();
				// Each squad whose playerNames is empty is skipped, so a team with no announced XI
				// gets no row.
				for (TeamSquad xi : playingXis) {
					if (!TextUtils.isEmpty(xi.playerNames)) { // Check
																			// players
																			// are
																			// non-empty
						InfoRowView infoRow = new InfoRowView(getContext());
						infoRow.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));

						// On Lollipop and later, the names come from the players list as clickable
						// spans; older versions show the plain playerNames text with no links.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							ViewFinder infoRowViews = new ViewFinder(infoRow)
									.find(R.id.text_right);

							infoRow.setInfo(xi.teamName + " XI" + ":",
									buildPlayerLinks(xi.players), true);
							// LinkMovementMethod is what lets the ClickableSpans receive taps, and
							// the transparent highlight stops the tapped name being tinted while
							// it is pressed.
							infoRowViews.as(TextView.class).setMovementMethod(
									LinkMovementMethod.getInstance());
							infoRowViews.as(TextView.class).setHighlightColor(
									Color.TRANSPARENT);
						} else {
							infoRow.setInfo(xi.teamName + " XI" + ":", xi.playerNames, true);
						}

						this.addView(infoRow);
					}
				}

			}
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private SpannableStringBuilder buildPlayerLinks(
			List<Pair<String, Integer>> players) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		for (final Pair<String, Integer> pair : players) {
			// Each name is followed by ", ", so the text ends with ", " too. For example, players
			// ("A", 12) and ("B", 0) give "A, B, ", where tapping A opens profile 12 and tapping B
			// does nothing.
			sb.append(pair.first + ", ", new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					// Only positive ids open a profile; the id is passed as a string, with the
					// stored match fields and tab 1.
					if (pair.second > 0) {
						PlayerProfileActivity
								.builder()
								.playerId("" + pair.second)
								.matchId(matchId)
								.seriesId(seriesId)
								.matchType(matchType).international(international)
								.tab(1)
								.start(getContext());
					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					// super is not called, so neither the link color nor the underline is applied,
					// and the names keep the row's normal text paint.
					ds.setUnderlineText(false);
				}
			}, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}

		return sb;
	}
}
