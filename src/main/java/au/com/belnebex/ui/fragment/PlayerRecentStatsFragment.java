/*
 * Shows one player's batting, bowling or fielding figures for a series, using three oval tabs and
 * six shared stat slots. The MatchSummary must be set before onCreateView runs. onCreateView uses
 * it in setupTabs to pick the starting tab and match format. It then calls updateSeriesName, which
 * writes the series name and fills the slots through showStats. Each tab change stores the new
 * index and refills the same six slots. Figures come only from the first entry of the summary's
 * match-type list, zero or empty values appear as a dash, and the match format decides what slots
 * five and six show.
 */
package au.com.belnebex.ui.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import au.com.belnebex.R;
import app.match.MatchSummary;
import au.com.belnebex.api.model.HighestScore;
import au.com.belnebex.api.model.MatchTypeStats;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.ui.view.OvalTabView;
import au.com.belnebex.ui.view.PlayerStatsItem;
import au.com.belnebex.util.DeviceUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlayerRecentStatsFragment extends BaseFragment {
    private static final String TAG = PlayerRecentStatsFragment.class.toString();
    /**
     * Tab indices, in the same order as the labels added in setupTabs, so each one is also the
     * child index passed to setCheckedChild.
     */
    private final int BATTING_TAB = 0;
    private final int BOWLING_TAB = 1;
    private final int FIELDING_TAB = 2;
    private ViewFinder holder;
    private String playerType = "";
    private OvalTabView typeChooser;
    /**
     * -1 means no tab has been chosen yet; setupTabs replaces it from the player role only on that
     * first pass, so later calls keep the current choice.
     */
    private int selectedType = -1;
    private MatchSummary matchSummary;
    /**
     * Stays UNKNOWN until parseMatchType finds a format; the stat methods treat UNKNOWN like TEST,
     * so slots five and six then show the long-format figures.
     */
    private MATCH_TYPE matchType = MATCH_TYPE.UNKNOWN;

    /**
     * Each constant stores its label text in mMatchTypeName.
     */
    private enum MATCH_TYPE {

        T20("T20"),
        ODI("ODI"),
        TEST("TEST"),
        UNKNOWN("UNKNOWN");

        String mMatchTypeName = "";

        MATCH_TYPE(String text) {
            this.mMatchTypeName = text;
        }
    }

    public PlayerRecentStatsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_player_recent_stats, null);
        holder = new ViewFinder(v);

        // getArguments() must be non-null here, since getString is called on it directly.
        playerType = getArguments().getString(BundleKeys.PLAYER_TYPE);

        typeChooser = holder.find(R.id.tab_player_type_chooser).as(OvalTabView.class);
        // setupTabs has to run before updateSeriesName so that matchType and selectedType are set
        // before showStats fills the slots.
        setupTabs();
        updateSeriesName();
        return v;
    }

    /**
     * When this page becomes visible on a phone, it forces portrait orientation; tablets keep
     * their current orientation.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Activity activity = getActivity();
            // The fragment may not be attached yet, in which case getActivity() returns null and
            // nothing is changed.
            if (activity != null && !DeviceUtils.isTablet(getActivity())) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Relies on holder, so it has an effect only after onCreateView has run, and only once a
     * summary is set; otherwise it does nothing.
     */
    public void updateSeriesName() {
        if (matchSummary != null) {
            String seriesName = matchSummary.getSeriesName();
            holder.find(R.id.series_name).text("" + seriesName);
            showStats();
        }
    }

    /**
     * Only stores the summary; if the view already exists, call updateSeriesName to refresh it.
     */
    public void setMatchSummary(MatchSummary matchSummary) {
        this.matchSummary = matchSummary;
    }

    private void setupTabs() {
        List<String> tabLabels = new ArrayList<String>();

        // Role checks run in order, so "Batting All-rounder" gives BATTING_TAB, "Bowler" matches
        // "bow" and gives BOWLING_TAB, and a role matching none of the words keeps the BATTING_TAB
        // default.
        if (selectedType == -1) {
            this.selectedType = BATTING_TAB;
            if (matchSummary != null) {
                // The match format is parsed only on this first pass, when no tab had been chosen.
                parseMatchType(matchSummary.getMatchType());
                if (!TextUtils.isEmpty(matchSummary.getPlayerRole())) {
                    String type = matchSummary.getPlayerRole().toLowerCase(Locale.US);
                    // determine the type from the roles
                    if (type.indexOf("bat") != -1) {
                        this.selectedType = BATTING_TAB;
                    } else if (type.indexOf("ball") != -1 || type.indexOf("bow") != -1) {
                        this.selectedType = BOWLING_TAB;
                    } else if (type.indexOf("field") != -1) {
                        this.selectedType = FIELDING_TAB;
                    }
                }
            }
        }

        tabLabels.add(getString(R.string.player_type_batting));
        tabLabels.add(getString(R.string.player_type_bowling));
        tabLabels.add(getString(R.string.player_type_fielding));
        // Clears any tabs left from an earlier call before setTabs adds the three labels again.
        typeChooser.removeAllViews();
        typeChooser.setTabs(tabLabels);
        typeChooser.setOnCheckedChangeListener((group, checkedId) -> onTypeChanged(group, checkedId));
        typeChooser.setCheckedChild(selectedType);
    }

    private void onTypeChanged(RadioGroup group, int checkedId) {
        // The checked id is used directly as the tab index; a value other than 0 to 2 reaches the
        // default branch and leaves the slots as they were.
        selectedType = checkedId;
        showStats();
    }

    private void showStats() {
        switch (selectedType) {
            case BATTING_TAB:
                showBattingStats();
                break;
            case BOWLING_TAB:
                showBowlingStats();
                break;
            case FIELDING_TAB:
                showFieldingStats();
                break;
            default:
                break;
        }
    }

    /**
     * Values start as empty strings, so with no stats entry the labels show without figures rather
     * than with a dash. In T20 or ODI, slot five shows strike rate; in TEST or UNKNOWN, it shows
     * fifties. Slot six always shows hundreds.
     */
    private void showBattingStats() {
        String innings = "";
        String runs = "";
        String average = "";
        String highestScore = "";
        String strikeRate = "";
        String fifties = "";
        String hundreds = "";

        List<MatchTypeStats> matchTypeStatsList = matchSummary.getMatchTypeStats();
        MatchTypeStats matchTypeStats = null;
        // Only the first MatchTypeStats entry is read; any others are ignored.
        if (matchTypeStatsList != null && matchTypeStatsList.size() > 0) {
            matchTypeStats = matchTypeStatsList.get(0);
        }

        if (matchTypeStats != null) {
            innings = intOrDash(matchTypeStats.battingStats.innings);
            runs = intOrDash(matchTypeStats.battingStats.runs);
            // A missing highest score gives an empty string, not a dash.
            highestScore = formatHighestScore(matchTypeStats.battingStats.highestScore);
            strikeRate = doubleOrDash(matchTypeStats.battingStats.scoringRate);
            average = doubleOrDash(matchTypeStats.battingStats.average);
            fifties = intOrDash(matchTypeStats.battingStats.fifties);
            hundreds = intOrDash(matchTypeStats.battingStats.centuries);
        }
        holder.find(R.id.stats1l).as(PlayerStatsItem.class).setStat(getString(R.string.player_stats_innings), innings, true);
        holder.find(R.id.stats2r).as(PlayerStatsItem.class).setStat(getString(R.string.player_stats_runs), runs, true);
        holder.find(R.id.stats3l).as(PlayerStatsItem.class).setStat(getString(R.string.player_stats_average), average, true);
        holder.find(R.id.stats4r).as(PlayerStatsItem.class).setStat(getString(R.string.player_stats_high_score), highestScore, true);

        if ((matchType == MATCH_TYPE.T20) || (matchType == MATCH_TYPE.ODI)) {
            holder.find(R.id.stats5l).as(PlayerStatsItem.class).setStat(getString(R.string.player_stats_strike_rate), strikeRate, true);
        } else {
            holder.find(R.id.stats5l).as(PlayerStatsItem.class).setStat(getString(R.string.player_stats_50s), fifties, true);
        }

        holder.find(R.id.stats6r).as(PlayerStatsItem.class).setStat(getString(R.string.player_stats_100s), hundreds, true);
    }

    /**
     * In the long format, slot six joins five-wicket and ten-wicket hauls: counts of 3 and 0 show
     * as "3/-".
     */
    private void showBowlingStats() {
        String innings = "";
        String wickets = "";
        String bestInnings = "";
        String average = "";
        String economyRate = "";
        String strikeRate = "";
        String fiveWickets = "";
        String tenWickets = "";

        List<MatchTypeStats> matchTypeStatsList = matchSummary.getMatchTypeStats();
        MatchTypeStats matchTypeStats = null;
        if (matchTypeStatsList != null && matchTypeStatsList.size() > 0) {
            matchTypeStats = matchTypeStatsList.get(0);
        }

        if (matchTypeStats != null) {
            innings = intOrDash(matchTypeStats.bowlingStats.innings);
            wickets = intOrDash(matchTypeStats.bowlingStats.wickets);
            bestInnings = stringOrDash(matchTypeStats.bowlingStats.bestInning);
            average = doubleOrDash(matchTypeStats.bowlingStats.average);
            economyRate = doubleOrDash(matchTypeStats.bowlingStats.economyRate);
            strikeRate = doubleOrDash(matchTypeStats.bowlingStats.strikeRate);
            fiveWickets = intOrDash(matchTypeStats.bowlingStats.fiveWickets);
            tenWickets = intOrDash(matchTypeStats.bowlingStats.tenWickets);
        }

        holder.find(R.id.stats1l).as(PlayerStatsItem.class).setStat(getString(R.string.player_stats_innings), innings, true);
        holder.find(R.id.stats2r).as(PlayerStatsItem.class).setStat(getString(R.string.player_stats_wickets), wickets, true);
        holder.find(R.id.stats3l).as(PlayerStatsItem.class).setStat(getString(R.string.player_stats_best_inning), bestInnings, true);
        holder.find(R.id.stats4r).as(PlayerStatsItem.class).setStat(getString(R.string.player_stats_average), average, true);

        if ((matchType == MATCH_TYPE.T20) || (matchType == MATCH_TYPE.ODI)) {
            holder.find(R.id.stats5l).as(PlayerStatsItem.class).setStat(getString(R.string.player_stats_economy_rate), economyRate, true);
            holder.find(R.id.stats6r).as(PlayerStatsItem.class).setStat(getString(R.string.player_stats_5_wickets), fiveWickets, true);
        } else {
            holder.find(R.id.stats5l).as(PlayerStatsItem.class).setStat(getString(R.string.player_stats_strike_rate), strikeRate, true);
            holder.find(R.id.stats6r).as(PlayerStatsItem.class).setStat(getString(R.string.player_stats_5_10_wickets), "" + fiveWickets + "/" + tenWickets, true);
        }
    }

    /**
     * Fielding has only four figures, so slots five and six are set with empty text and false as
     * the third argument, where the other tabs always pass true.
     */
    private void showFieldingStats() {
        String innings = "";
        String catches = "";
        String stumpings = "";
        String runouts = "";

        List<MatchTypeStats> matchTypeStatsList = matchSummary.getMatchTypeStats();
        MatchTypeStats matchTypeStats = null;
        if (matchTypeStatsList != null && matchTypeStatsList.size() > 0) {
            matchTypeStats = matchTypeStatsList.get(0);
        }

        if (matchTypeStats != null) {
            innings = intOrDash(matchTypeStats.fieldingStats.innings);
            catches = intOrDash(matchTypeStats.fieldingStats.catches);
            stumpings = intOrDash(matchTypeStats.fieldingStats.stumpings);
            runouts = intOrDash(matchTypeStats.fieldingStats.runOuts);
        }
        holder.find(R.id.stats1l).as(PlayerStatsItem.class).setStat(getString(R.string.player_stats_innings), innings, true);
        holder.find(R.id.stats2r).as(PlayerStatsItem.class).setStat(getString(R.string.player_stats_catches), catches, true);
        holder.find(R.id.stats3l).as(PlayerStatsItem.class).setStat(getString(R.string.player_stats_stumpings), stumpings, true);
        holder.find(R.id.stats4r).as(PlayerStatsItem.class).setStat(getString(R.string.player_stats_run_outs), runouts, true);
        holder.find(R.id.stats5l).as(PlayerStatsItem.class).setStat("", "", false);
        holder.find(R.id.stats6r).as(PlayerStatsItem.class).setStat("", "", false);
    }

    /**
     * Null or empty text becomes "-".
     */
    private String stringOrDash(String val) {
        if (TextUtils.isEmpty(val)) {
            return "-";
        }
        return val;
    }

    /**
     * Zero becomes "-", so a player with 0 wickets shows "-" rather than "0"; any other value,
     * negative included, is shown as it is.
     */
    private String intOrDash(int val) {
        if (val == 0) {
            return "-";
        }
        return "" + val;
    }

    /**
     * Zero becomes "-". Other values are shown with two decimals, so 27.456 becomes "27.46";
     * DecimalFormat uses the default locale's symbols, so the separator can be a comma.
     */
    private String doubleOrDash(double val) {
        if (val == 0) {
            return "-";
        }
        NumberFormat nf = new DecimalFormat("#0.00");
        return nf.format(val);
    }

    /**
     * A not-out score gets a trailing asterisk, so 87 not out shows "87*".
     */
    private String formatHighestScore(HighestScore score) {
        if (score != null) {
            if (score.isNotOut) {
                return score.runs + "*";
            } else {
                return "" + score.runs;
            }
        }
        return "";
    }

    /**
     * Checks run in order on the lowercased text: "Twenty20" contains "20" and gives T20, "One Day
     * International" contains "one" and gives ODI, and "Test" gives TEST. Text containing both
     * "20" and "odi" becomes T20. Empty or unmatched text leaves matchType unchanged.
     */
    private void parseMatchType(String strMatchType) {
        if (!TextUtils.isEmpty(strMatchType)) {
            String type = strMatchType.toLowerCase(Locale.US);

            if (type.contains("20") || type.contains("twenty")) {
                matchType = MATCH_TYPE.T20;
            } else if (type.contains("odi") || type.contains("one")) {
                matchType = MATCH_TYPE.ODI;
            } else if (type.contains("test")) {
                matchType = MATCH_TYPE.TEST;
            }
        }

    }
}
