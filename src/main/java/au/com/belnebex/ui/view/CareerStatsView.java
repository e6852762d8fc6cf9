/*
 * Shows a player's career statistics as a batting table and a bowling table, one row per game
 * type. setData puts the matching PlayerStats entry for each enabled game type into a field, sets
 * two flags from all entries, then calls bindStatRows. bindStatRows inflates both table sections,
 * orders them, and shows or hides each section and row. Batting rows depend on innings batted,
 * catches or stumpings, and bowling rows on innings bowled. The constructor inflates the layout,
 * so binding is ready before setData can run.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.cricketv2.model.player.PlayerStats;
import au.com.belnebex.cricketv2.model.player.PlayerWithStats;

import java.util.ArrayList;
import java.util.List;

public class CareerStatsView extends LinearLayout {

    /**
     * Helper wrapped around this view, used for every lookup and visibility change; it is created
     * in setupViews.
     */
    private ViewFinder binding;
    /**
     * bindStatRows reads this player's type to order the sections, so it must be set first, as
     * setData does.
     */
    private PlayerWithStats playerWithStats;

    /**
     * One slot per game type, filled by setData only when that game type is enabled in the app
     * config; a slot left null hides that format's rows.
     */
    private PlayerStats testStats = null;
    private PlayerStats odiStats = null;
    private PlayerStats t20InternationalStats = null;
    private PlayerStats firstClassStats = null;
    private PlayerStats oneDayStats = null;
    private PlayerStats bblStats = null;
    private PlayerStats wbblStats = null;
    private PlayerStats t20DomesticStats = null;

    /**
     * Set from every stats entry, enabled or not, so a game type left out by the config can still
     * make a section appear; setData only ever sets them to true.
     */
    private boolean hasBowlingStats = false;
    private boolean hasBattingStats = false;


    /**
     * Inflates the layout straight away so binding exists before any setData call.
     */
    public CareerStatsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    /**
     * Parameters shadow the fields of the same names and come in the order Test, ODI, T20
     * international, one-day domestic, first class, BBL, WBBL, T20 domestic, which the call in
     * setData matches. Rows are bound through CareerRowView: the second argument marks a header
     * row and the last picks bowling over batting columns.
     */
    private void bindStatRows(PlayerStats testStats, PlayerStats odiStats,
                              PlayerStats t20InternationalStats, PlayerStats oneDayStats, PlayerStats firstClassStats,
                              PlayerStats bbl, PlayerStats wbbl, PlayerStats t20Domestic) {

        // Makes this whole view visible.
        binding.gone(false);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        // Inflated with no parent, so layout_ attributes on these layouts' root elements are
        // ignored and the views take main_layout's default params when added.
        View viewBat = layoutInflater.inflate(R.layout.view_career_stats_bat, null);
        View viewBlow = layoutInflater.inflate(R.layout.view_career_stats_bowl, null);

        // Bowlers get the bowling section first
        boolean isABowler = false;
        // The type is compared ignoring case, so "bowler" also puts bowling on top; a missing
        // player or type counts as not a bowler.
        if (playerWithStats.getPlayer() != null &&
                playerWithStats.getPlayer().getType() != null &&
                playerWithStats.getPlayer().getType().equalsIgnoreCase("Bowler")) {

            isABowler = true;
            binding.id(R.id.main_layout).addView(viewBlow);
            binding.id(R.id.main_layout).addView(viewBat);

        } else {

            binding.id(R.id.main_layout).addView(viewBat);
            binding.id(R.id.main_layout).addView(viewBlow);
        }

        // Non-bowlers always get the batting section, even with no batting numbers. A bowler gets
        // it only when some entry has batting activity; for example, a bowler whose entries all
        // have zero innings batted, catches and stumpings has the batting container hidden.
        if (!isABowler || hasBattingStats) {
            binding.id(R.id.container_batting_stats).gone(false);

            // The header row is bound with testStats even when testStats is null.
            binding.id(R.id.item_header).viewAs(CareerRowView.class).bind(true, true, null, testStats, false);

            // A format row shows if any one of the three counts is positive, so Test stats with 0
            // innings batted but 2 catches still show a row; otherwise the row, its label and its
            // divider are all hidden.
            if (testStats != null && (testStats.getInningsBatted() > 0
                    || testStats.getCatches() > 0
                    || testStats.getStumpings() > 0)) {
                binding.id(R.id.item_test).viewAs(CareerRowView.class).bind(true, false, null, testStats, false);
            } else {
                binding.id(R.id.item_test).gone(true);
                binding.id(R.id.txt_test).gone(true);
                binding.id(R.id.test_divider).gone(true);
            }

            if (odiStats != null && (odiStats.getInningsBatted() > 0
                    || odiStats.getCatches() > 0
                    || odiStats.getStumpings() > 0)) {
                binding.id(R.id.item_odi).viewAs(CareerRowView.class).bind(true, false, null, odiStats, false);
            } else {
                binding.id(R.id.item_odi).gone(true);
                binding.id(R.id.txt_odi).gone(true);
                binding.id(R.id.odi_divider).gone(true);
            }

            if (t20InternationalStats != null && (t20InternationalStats.getInningsBatted() > 0
                    || t20InternationalStats.getCatches() > 0
                    || t20InternationalStats.getStumpings() > 0)) {
                binding.id(R.id.item_t20).viewAs(CareerRowView.class).bind(true, false, null, t20InternationalStats, false);
            } else {
                binding.id(R.id.item_t20).gone(true);
                binding.id(R.id.txt_20).gone(true);
                binding.id(R.id.t20_divider).gone(true);
            }

            if (firstClassStats != null && (firstClassStats.getInningsBatted() > 0
                    || firstClassStats.getCatches() > 0
                    || firstClassStats.getStumpings() > 0)) {
                binding.id(R.id.item_first_class).viewAs(CareerRowView.class).bind(true, false, null, firstClassStats, false);
            } else {
                binding.id(R.id.item_first_class).gone(true);
                binding.id(R.id.txt_first_class).gone(true);
                binding.id(R.id.first_divider).gone(true);
            }

            if (oneDayStats != null && (oneDayStats.getInningsBatted() > 0
                    || oneDayStats.getCatches() > 0
                    || oneDayStats.getStumpings() > 0)) {
                binding.id(R.id.item_list_a).viewAs(CareerRowView.class).bind(true, false, null, oneDayStats, false);
            } else {
                binding.id(R.id.item_list_a).gone(true);
                binding.id(R.id.txt_lista).gone(true);
                binding.id(R.id.lista_divider).gone(true);
            }

            if (t20Domestic != null && (t20Domestic.getInningsBatted() > 0
                    || t20Domestic.getCatches() > 0
                    || t20Domestic.getStumpings() > 0)) {
                binding.id(R.id.item_t20d).viewAs(CareerRowView.class).bind(true, false, null, t20Domestic, false);
            } else {
                binding.id(R.id.item_t20d).gone(true);
                binding.id(R.id.txt_t20d).gone(true);
                binding.id(R.id.t20d_divider).gone(true);
            }

            if (bbl != null && (bbl.getInningsBatted() > 0
                    || bbl.getCatches() > 0
                    || bbl.getStumpings() > 0)) {
                binding.id(R.id.item_bbl).viewAs(CareerRowView.class).bind(true, false, null, bbl, false);
            } else {
                binding.id(R.id.item_bbl).gone(true);
                binding.id(R.id.txt_bbl).gone(true);
                binding.id(R.id.bbl_divider).gone(true);
            }

            if (wbbl != null && (wbbl.getInningsBatted() > 0
                    || wbbl.getCatches() > 0
                    || wbbl.getStumpings() > 0)) {
                binding.id(R.id.item_wbbl).viewAs(CareerRowView.class).bind(true, false, null, wbbl, false);
            } else {
                binding.id(R.id.item_wbbl).gone(true);
                binding.id(R.id.txt_wbbl).gone(true);
                binding.id(R.id.wbbl_divider).gone(true);
            }
        } else {
            binding.id(R.id.container_batting_stats).gone(true);
        }

        // Bowling shows whenever any entry of any game type has innings bowled, for bowlers and
        // non-bowlers alike.
        if (!hasBowlingStats) {

            binding.id(R.id.container_bowling_stats).gone(true);

        } else {

            binding.id(R.id.container_bowling_stats).gone(false);

            binding.id(R.id.item_bowl_header).viewAs(CareerRowView.class).bind(true, true, null, testStats, true);

            // Bowling rows need innings bowled above zero; catches and stumpings play no part
            // here.
            if (testStats != null && testStats.getInningsBowled() > 0) {
                binding.id(R.id.item_bowl_test).viewAs(CareerRowView.class).bind(true, false, null, testStats, true);
            } else {
                binding.id(R.id.item_bowl_test).gone(true);
                binding.id(R.id.txt_bowl_test).gone(true);
                binding.id(R.id.test_bowl_divider).gone(true);
            }

            if (odiStats != null && odiStats.getInningsBowled() > 0) {
                binding.id(R.id.item_bowl_odi).viewAs(CareerRowView.class).bind(true, false, null, odiStats, true);
            } else {
                binding.id(R.id.item_bowl_odi).gone(true);
                binding.id(R.id.txt_bowl_odi).gone(true);
                binding.id(R.id.odi_bowl_divider).gone(true);
            }

            if (t20InternationalStats != null && t20InternationalStats.getInningsBowled() > 0) {
                binding.id(R.id.item_bowl_t20).viewAs(CareerRowView.class).bind(true, false, null, t20InternationalStats, true);
            } else {
                binding.id(R.id.item_bowl_t20).gone(true);
                binding.id(R.id.txt_bowl_20).gone(true);
                binding.id(R.id.t20_bowl_divider).gone(true);
            }

            if (firstClassStats != null && firstClassStats.getInningsBowled() > 0) {
                binding.id(R.id.item_bowl_first_class).viewAs(CareerRowView.class).bind(true, false, null, firstClassStats, true);
            } else {
                binding.id(R.id.item_bowl_first_class).gone(true);
                binding.id(R.id.txt_bowl_first_class).gone(true);
                binding.id(R.id.first_bowl_divider).gone(true);
            }

            if (oneDayStats != null && oneDayStats.getInningsBowled() > 0) {
                binding.id(R.id.item_bowl_list_a).viewAs(CareerRowView.class).bind(true, false, null, oneDayStats, true);
            } else {
                binding.id(R.id.item_bowl_list_a).gone(true);
                binding.id(R.id.txt_bowl_lista).gone(true);
                binding.id(R.id.lista_bowl_divider).gone(true);
            }

            if (t20Domestic != null && t20Domestic.getInningsBowled() > 0) {
                binding.id(R.id.item_bowl_t20d).viewAs(CareerRowView.class).bind(true, false, null, t20Domestic, true);
            } else {
                binding.id(R.id.item_bowl_t20d).gone(true);
                binding.id(R.id.txt_bowl_t20d).gone(true);
                binding.id(R.id.t20d_bowl_divider).gone(true);
            }

            if (bbl != null && bbl.getInningsBowled() > 0) {
                binding.id(R.id.item_bowl_bbl).viewAs(CareerRowView.class).bind(true, false, null, bbl, true);
            } else {
                binding.id(R.id.item_bowl_bbl).gone(true);
                binding.id(R.id.txt_bowl_bbl).gone(true);
                binding.id(R.id.bbl_bowl_divider).gone(true);
            }

            if (wbbl != null && wbbl.getInningsBowled() > 0) {
                binding.id(R.id.item_bowl_wbbl).viewAs(CareerRowView.class).bind(true, false, null, wbbl, true);
            } else {
                binding.id(R.id.item_bowl_wbbl).gone(true);
                binding.id(R.id.txt_bowl_wbbl).gone(true);
                binding.id(R.id.wbbl_bowl_divider).gone(true);
            }
        }
    }

    protected void setupViews() {
        // Attaches the inflated layout to this view, so main_layout is found under it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_career_stats, this, true);
        binding = new ViewFinder(this);
    }

    /**
     * playerWithStats, its stats list and each entry's game type id must be non-null, because all
     * of them are dereferenced below.
     */
    public void setData(PlayerWithStats playerWithStats) {
        this.playerWithStats = playerWithStats;
        binding.gone(false);

        // With no app config the list stays empty, so no game type is enabled and every format
        // slot stays null, but the flags below are still computed.
        List<String> activeConfigs = new ArrayList<>();
        if (CricketApp.getAppConfig() != null) {
            activeConfigs = CricketApp.getAppConfig().getConfigHelper();
        }

        for (PlayerStats stats : playerWithStats.getStats()) {

            // Game type ids are matched ignoring case, but the config lookup is case-sensitive, so
            // the config must hold these exact names. A later entry of the same type replaces an
            // earlier one.
            if (stats.getGameTypeId().equalsIgnoreCase("Test") && activeConfigs.contains("Test")) {

                testStats = stats;

            } else if (stats.getGameTypeId().equalsIgnoreCase("T20International") && activeConfigs.contains("T20International")) {
                t20InternationalStats = stats;

            } else if (stats.getGameTypeId().equalsIgnoreCase("ODI") && activeConfigs.contains("ODI")) {

                odiStats = stats;

            } else if (stats.getGameTypeId().equalsIgnoreCase("FirstClassDomestic") && activeConfigs.contains("FirstClassDomestic")) {

                firstClassStats = stats;

            } else if (stats.getGameTypeId().equalsIgnoreCase("OneDayDomestic") && activeConfigs.contains("OneDayDomestic")) {

                oneDayStats = stats;

            } else if (stats.getGameTypeId().equalsIgnoreCase("BBL") && activeConfigs.contains("BBL")) {

                bblStats = stats;

            } else if (stats.getGameTypeId().equalsIgnoreCase("WBBL") && activeConfigs.contains("WBBL")) {

                wbblStats = stats;

            } else if (stats.getGameTypeId().equalsIgnoreCase("T20Domestic") && activeConfigs.contains("T20Domestic")) {

                t20DomesticStats = stats;
            }

            // Counted for every entry, including ones whose game type was skipped above.
            if (!hasBowlingStats && (stats.getInningsBowled() > 0)) {
                hasBowlingStats = true;
            }

            if (!hasBattingStats && (stats.getInningsBatted() > 0 || stats.getCatches() > 0 || stats.getStumpings() > 0)) {
                hasBattingStats = true;
            }
        }

        // The fields are passed in the order bindStatRows declares, with oneDayStats before
        // firstClassStats.
        bindStatRows(testStats, odiStats, t20InternationalStats, oneDayStats, firstClassStats, bblStats,
                wbblStats, t20DomesticStats);
    }

}
