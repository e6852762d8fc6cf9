/*
 * Fills a match summary info panel. bindMatch shows the panel and fills one MatchSummaryInfoItem
 * row per fact (date, referee, toss, TV umpire, umpires, venue, each team's players) plus a
 * broadcaster row, then wires the sponsor logo tap. Each setter passes valueOrDash output to its
 * row, so the row never sees an empty value and turns visible; the setter then hides the row
 * itself when the source text was blank. A null summary just hides the whole panel.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.belnebex.R;
import au.com.belnebex.api.model.TelevisionStream;
import au.com.belnebex.util.AppUtils;

import app.core.AnalyticsTracker2;
import app.core.FirebaseEventTracker;

import app.match.MatchSummary2;

import java.util.List;

public class MatchSummaryInfoViewV2 extends RelativeLayout {

    private ViewFinder viewBinder;

    public MatchSummaryInfoViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Returns true for null or empty text, the same test valueOrDash uses, so a row is hidden
     * exactly when its value would read as a dash.
     */
    private Boolean isBlank(String data) {
        if (TextUtils.isEmpty(data))
            return true;
        else
            return false;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_new_match_summary_info, this, true);
        viewBinder = new ViewFinder(this);
        setVisibility(GONE);
    }

    /**
     * Logs a partner click to Firebase and to AnalyticsTracker2 with a fixed sponsor, a fixed link
     * and the screen name "matchsummary", then opens that link.
     */
    private void onSponsorLogoClick(View v) {
        String url = "https://www.acme.example/cricket";
        String sponsorName = "ACME";
        String screenName = "matchsummary";
        FirebaseEventTracker tracker = new FirebaseEventTracker(getContext());
        tracker.logDisplayPartnerEvent("partner_ad_click", "acme", url, screenName, "url");
        AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", String.format("app/sponsor/%s/%s", screenName, sponsorName));
        AppUtils.openUrl(getContext(), url, false);
    }

    /**
     * Fills the date row from summary.getGround(), and a blank value hides the row.
     */
    private void setDate(MatchSummary2 summary) {
        viewBinder.find(R.id.match_date_info).as(MatchSummaryInfoItem.class)
                .setLabelAndValue(getResources().getString(R.string.summary_info_date), valueOrDash(summary.getGround()));
        if (isBlank(summary.getGround())) {
            viewBinder.find(R.id.match_date_info).getView().setVisibility(View.GONE);
        }
    }

    /**
     * Uses the referee name only when umpire data is present and has a referee; otherwise the row
     * is hidden.
     */
    private void setMatchReferee(MatchSummary2 summary) {
        String referee = "";
        if (!summary.isUmpiresMissing()) {
            if (!summary.getUmpires().checkIfRefereeEmpty()) {
                referee = summary.getUmpires().referee.name;
            }
        }
        viewBinder.find(R.id.match_referee_info).as(MatchSummaryInfoItem.class)
                .setLabelAndValue(getResources().getString(R.string.summary_info_referee), valueOrDash(referee));
        if (isBlank(referee))
            viewBinder.find(R.id.match_referee_info).getView().setVisibility(View.GONE);

    }

    /**
     * Hides both team rows first, then squads fill the home row and then the away row in list
     * order. A squad with no player names leaves its row hidden, and a missing second squad leaves
     * the away row hidden.
     */
    private void setPlayingEleven(MatchSummary2 summary) {
        List<MatchSummary2.TeamSquad> teamSquads = summary.getTeamSquads();
        int index = 0;
        int[] teamIds = new int[2];
        teamIds[0] = R.id.match_home_team_info;
        teamIds[1] = R.id.match_away_team_info;
        viewBinder.find(R.id.match_home_team_info).setGone(true);
        viewBinder.find(R.id.match_away_team_info).setGone(true);
        for (MatchSummary2.TeamSquad squad : teamSquads) {
            viewBinder.find(teamIds[index]).as(MatchSummaryInfoItem.class).setLabelAndValue(squad.teamName, valueOrDash(squad.playerNames));
            if (valueOrDash(squad.playerNames)
                    .equals("-"))
                viewBinder.find(teamIds[index])
                        .as(MatchSummaryInfoItem.class)
                        .setVisibility(View.GONE);
            index++;
        }
    }

    /**
     * Follows the same pattern as the referee row, using the third umpire.
     */
    private void setTVUmpires(MatchSummary2 summary) {
        String tvUmpire = "";
        if (!summary.isUmpiresMissing()) {
            if (!summary.getUmpires().checkIfThirdUmpireEmpty()) {
                tvUmpire = summary.getUmpires().thirdUmpire.name;
            }
        }

        viewBinder.find(R.id.match_tv_umpires_info).as(MatchSummaryInfoItem.class)
                .setLabelAndValue(getResources().getString(R.string.summary_info_tv_umpires), valueOrDash(tvUmpire));
        if (isBlank(tvUmpire))
            viewBinder.find(R.id.match_tv_umpires_info).getView().setVisibility(View.GONE);
    }

    /**
     * Fills the toss row from summary.getMatchTitle().
     */
    private void setToss(MatchSummary2 summary) {
        viewBinder.find(R.id.match_toss_info).as(MatchSummaryInfoItem.class)
                .setLabelAndValue(getResources().getString(R.string.summary_info_toss), valueOrDash(summary.getMatchTitle()));
        if (isBlank(summary.getMatchTitle()))
            viewBinder.find(R.id.match_toss_info).getView().setVisibility(View.GONE);
    }

    private void setUmpires(MatchSummary2 summary) {
        // With both umpires present the value reads "A, B", and with one only that name.
        StringBuilder sb = new StringBuilder();
        if (!summary.isUmpiresMissing()) {
            if (!summary.getUmpires().checkIfFirstUmpireEmpty()) {
                sb.append(summary.getUmpires().firstUmpire.name);
                if (!summary.getUmpires().checkIfSecondUmpireEmpty()) {
                    sb.append(", ");
                }
            }
        }
        // The second umpire check runs even when the first umpire is empty, so one umpire alone
        // still fills the row; with neither, the row is hidden.
        if (!summary.isUmpiresMissing()) {
            if (!summary.getUmpires().checkIfSecondUmpireEmpty()) {
                sb.append(summary.getUmpires().secondUmpire.name);
            }
        }
        viewBinder.find(R.id.match_umpires_info).as(MatchSummaryInfoItem.class)
                .setLabelAndValue(getResources().getString(R.string.summary_info_umpires), valueOrDash(sb.toString()));
        if (isBlank(sb.toString()))
            viewBinder.find(R.id.match_umpires_info).getView().setVisibility(View.GONE);
    }

    /**
     * Fills the venue row from summary.getNote().
     */
    private void setVenue(MatchSummary2 summary) {
        viewBinder.find(R.id.match_venue_info).as(MatchSummaryInfoItem.class)
                .setLabelAndValue(getResources().getString(R.string.summary_info_venue), valueOrDash(summary.getNote()));

        if (isBlank(summary.getNote()))
            viewBinder.find(R.id.match_venue_info).getView().setVisibility(View.GONE);

    }

    /**
     * Tells setBroadcasters to stay visible without logos, so the row is hidden only when the
     * stream list is empty; for example, two streams without logo URLs show the label with no
     * logos.
     */
    private void setupBroadCasters(MatchSummary2 summary) {
        List<TelevisionStream> broadcasters = summary.getMatchInfo().getTelevisionStreams();
        viewBinder.find(R.id.match_broadcasters_info).as(MatchSummaryInfoBroadcasters.class)
                .setBroadcasters(getResources().getString(R.string.summary_info_broadcast), broadcasters, true);
        if (broadcasters.size() == 0)
            viewBinder.find(R.id.match_broadcasters_info).as(MatchSummaryInfoBroadcasters.class).setVisibility(View.GONE);
    }

    public void bindMatch(MatchSummary2 matchSummary) {
        if (matchSummary != null) {
            viewBinder.setGone(false);
            setDate(matchSummary);
            setMatchName(matchSummary);
            setMatchReferee(matchSummary);
            setToss(matchSummary);
            setTVUmpires(matchSummary);
            setUmpires(matchSummary);
            setupBroadCasters(matchSummary);
            setVenue(matchSummary);
            setPlayingEleven(matchSummary);
            // The sponsor listener is set again on each bind, and binding again replaces it.
            viewBinder.find(R.id.img_hcl_logo).as(ImageView.class).setOnClickListener(this::onSponsorLogoClick);
        } else
            viewBinder.setGone(true);
    }

    /**
     * Returns "-" for null or empty text, and setPlayingEleven compares against this dash to
     * decide whether to hide a team row.
     */
    private String valueOrDash(String value) {
        return TextUtils.isEmpty(value) ? "-" : value;
    }

    /**
     * Ignores the summary and always hides the match name row.
     */
    private void setMatchName(MatchSummary2 matchSummary2) {
        viewBinder.find(R.id.match_name_info).setGone(true);
    }
}
