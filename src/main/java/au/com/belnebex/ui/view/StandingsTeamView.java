/*
 * Binds one team row of a standings table. bindTeam sets the team name, logo, position and matches
 * played, hides every other stat, then shows stats by flag, orientation and compact mode. Each
 * stat gets both its text and a spoken description that names the stat and its value. formatPoints
 * renders whole point values without a decimal part.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.Standings;
import au.com.belnebex.api.model.azure.StandingsMetaData;
import au.com.belnebex.api.model.azure.StandingsResponse;
import au.com.belnebex.api.model.azure.Team;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.DynamicNetworkImageView;

/**
 * Standings table Team View.
 */
public class StandingsTeamView extends RelativeLayout {
    private ViewFinder views;

    public StandingsTeamView(Context context) {
        super(context);
        initViews();
    }

    @SuppressLint("DefaultLocale")
    public static String formatPoints(double points) {
        long l = (long) points;
        if (points == (double) l) {
            // %d with no locale uses the default locale, which is what the DefaultLocale
            // suppression covers.
            return String.format("%d", l);
        } else {
            return String.format("%s", points);
        }
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_standing_team, this, true);
        views = new ViewFinder(this);
    }

    public View bindTeam(Standings standings, StandingsResponse standingsHeader, boolean compact) {
        StandingsMetaData cols = standingsHeader.standingsFlag;
        Team team = standings.team;
        DynamicNetworkImageView imageView = views.find(R.id.standing_team_logo).getViewAs(DynamicNetworkImageView.class);
        // The name falls back from the team object to the plain teamName string, then to empty
        // text; the logo is shown only when a team object exists.
        if (team != null) {
            views.find(R.id.txt_team_name).text(team.name);

            imageView.setImageUrl(team.logoUrl, CricketApp.getImageLoader());
            imageView.setVisibility(View.VISIBLE);

        } else if (!TextUtils.isEmpty(standings.teamName)) {
            views.find(R.id.txt_team_name).text(standings.teamName);
            imageView.setVisibility(View.GONE);
        } else {
            views.find(R.id.txt_team_name).text("");
            imageView.setVisibility(View.GONE);
        }


        //Accessibility API of team table.
        views.find(R.id.txt_sno).text(standings.position + "" + ".");
        // The played column is hidden unless hasPlayed is set, yet its text and description are
        // still filled.
        views.find(R.id.txt_matches_played).gone(!cols.hasPlayed);
        views.find(R.id.txt_matches_played).text(String.valueOf(standings.played));
        // Descriptions read the stat name and value, for example Matches Played 7, even when the
        // column is hidden.
        views.find(R.id.txt_matches_played).getView().setContentDescription("Matches Played" + " " + String.valueOf(standings.played));

        // Every other stat is hidden first, so compact rows show only position, name, logo and
        // played, and no stat from an earlier bind stays visible.
        views.find(R.id.txt_matches_won).gone(true);
        views.find(R.id.txt_drawn).gone(true);
        views.find(R.id.txt_lost).gone(true);
        views.find(R.id.txt_net_runrate).gone(true);
        views.find(R.id.txt_bonus).gone(true);
        views.find(R.id.txt_points).gone(true);
        views.find(R.id.txt_tied).gone(true);
        views.find(R.id.txt_noresult).gone(true);
        views.find(R.id.txt_deductions).gone(true);

        if (!compact) {
            int orientation = this.getContext().getResources().getConfiguration().orientation;

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait always hides the logo, even when a team object made it visible above.
                imageView.setVisibility(View.GONE);
                views.find(R.id.txt_matches_won).gone(!cols.hasWon);
                views.find(R.id.txt_matches_won).text(String.valueOf(standings.won));
                views.find(R.id.txt_matches_won).getView().setContentDescription("Matches Won" + " " + String.valueOf(standings.won));

                views.find(R.id.txt_points).gone(!cols.hasPoints);
                // formatPoints feeds both the text and the description so they match; 4.0 is shown
                // as 4 and read as Points 4.
                views.find(R.id.txt_points).text(formatPoints(standings.points));
                views.find(R.id.txt_points).getView().setContentDescription("Points" + " " + formatPoints(standings.points));

                views.find(R.id.txt_net_runrate).gone(!cols.hasNetRunRate);
                views.find(R.id.txt_net_runrate).text(String.valueOf(standings.netRunRate));
                views.find(R.id.txt_net_runrate).getView().setContentDescription("Net Run Rate" + " " + standings.netRunRate);

                // In portrait, bonus shows only when net run rate is not flagged and bonus is,
                // matching the header's portrait rule.
                if (!cols.hasNetRunRate && cols.hasBonus) {
                    views.find(R.id.txt_bonus).gone(false);
                    views.find(R.id.txt_bonus).text(AppUtils.formatNumber(standings.bonus));
                    views.find(R.id.txt_bonus).getView().setContentDescription("Bonus" + " " + AppUtils.formatNumber(standings.bonus));

                }
            } else {


                // Landscape always shows the logo view, even when no team object supplied a URL.
                imageView.setVisibility(View.VISIBLE);
                views.find(R.id.txt_matches_won).gone(!cols.hasWon);
                views.find(R.id.txt_matches_won).text(String.valueOf(standings.won));
                views.find(R.id.txt_matches_won).getView().setContentDescription("Matches Won" + " " + String.valueOf(standings.won));

                views.find(R.id.txt_lost).gone(!cols.hasLost);
                views.find(R.id.txt_lost).text(String.valueOf(standings.lost));
                views.find(R.id.txt_lost).getView().setContentDescription("Lost" + " " + String.valueOf(standings.lost));
                views.find(R.id.txt_noresult).gone(!cols.hasNoResult);
                views.find(R.id.txt_noresult).text(String.valueOf(standings.noResult));
                views.find(R.id.txt_noresult).getView().setContentDescription("No Result" + " " + standings.noResult);

                views.find(R.id.txt_points).gone(!cols.hasPoints);
                views.find(R.id.txt_points).text(formatPoints(standings.points));
                views.find(R.id.txt_points).getView().setContentDescription("Points" + " " + formatPoints(standings.points));

                views.find(R.id.txt_bonus).gone(!cols.hasBonus);
                views.find(R.id.txt_bonus).text(AppUtils.formatNumber(standings.bonus));
                views.find(R.id.txt_bonus).getView().setContentDescription("Bonus" + " " + AppUtils.formatNumber(standings.bonus));

                views.find(R.id.txt_net_runrate).gone(!cols.hasNetRunRate);
                views.find(R.id.txt_net_runrate).text(String.valueOf(standings.netRunRate));
                views.find(R.id.txt_net_runrate).getView().setContentDescription("Net Run Rate" + " " + standings.netRunRate);

                views.find(R.id.txt_deductions).gone(!cols.hasDeductedPoints);
                views.find(R.id.txt_deductions).text(String.valueOf(standings.deductions));
                views.find(R.id.txt_deductions).getView().setContentDescription("Deducted Points" + " " + standings.deductions);

                views.find(R.id.txt_drawn).gone(!cols.hasDrawn);
                views.find(R.id.txt_drawn).text(String.valueOf(standings.drawn));
                views.find(R.id.txt_drawn).getView().setContentDescription("Drawan" + " " + standings.drawn);

                views.find(R.id.txt_tied).gone(!cols.hasTied);
                views.find(R.id.txt_tied).text(String.valueOf(standings.matchTied));
                views.find(R.id.txt_tied).getView().setContentDescription("Tied" + " " + standings.matchTied);


            }
        }
        // Returns itself so the caller can add the bound row directly.
        return this;
    }


}
