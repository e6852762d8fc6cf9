/*
 * Renders one bowler's row in an innings scorecard. The constructor inflates the bowler layout and
 * creates the ViewFinder. bind fills the name, overs, maidens, runs, wickets, economy and photo,
 * colours the name, and makes the row open the player through DisplaySettings. It returns this
 * view so it can be added to a list directly.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.InningBowler;
import au.com.belnebex.api.model.azure.InningBowlerPlayer;
import au.com.belnebex.util.FadeInNetworkImageView;

import listeners.DisplaySettings;

import java.util.Locale;

public class BowlerScorecardView extends RelativeLayout {

    private ViewFinder binder;

    public BowlerScorecardView(Context context) {
        super(context);
        initView();
    }

    /**
     * The ball count becomes a decimal part only when it is positive: "7" and 3 give "7.3", while
     * "7" and 0 give "7". Empty overs text gives "" whatever the ball count.
     */
    private String formatOvers(String strOvers, int ballsBowled) {
        String oversBowledFinal = "";
        if (!TextUtils.isEmpty(strOvers)) {
            oversBowledFinal = ballsBowled > 0 ? strOvers + "." + ballsBowled : strOvers;
        }
        return oversBowledFinal;
    }


    /**
     * Two decimals in the device locale, for example 4.5 becomes "4.50".
     */
    private String formatEconomy(double economy) {
        String formatVal = "";
        try {
            formatVal = String.format(Locale.getDefault(), "%.2f", economy);
        } catch (NumberFormatException nfe) {
        }
        return formatVal;
    }

    /**
     * Plain decimal text of the count, so 0 shows as "0".
     */
    private String formatCount(int count) {
        String formatVal = "";
        try {
            formatVal = String.valueOf(count);
        } catch (NumberFormatException nfe) {
        }
        return formatVal;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_scorecard_bowlers, this, true);
        binder = new ViewFinder(this);
    }

    public View bind(InningBowlerPlayer bowlerPlayer, int color, String bowlingTeam, DisplaySettings displaySettings) {
        InningBowler bowler = bowlerPlayer.bowler;

        // A colour of 0 falls back to black.
        if(color == 0){
            color = getResources().getColor(R.color.black);
        }

        binder.id(R.id.txt_player_name).text(bowlerPlayer.name);
        binder.id(R.id.txt_overs).text(formatOvers(bowler.oversBowled, bowler.ballsBowled));
        // Maidens and economy are filled only when the inflated layout contains those views.
        if (binder.id(R.id.txt_maidens).getView() != null) {
            binder.id(R.id.txt_maidens).text(formatCount(bowler.maidensBowled));
        }
        binder.id(R.id.txt_runs).text(formatCount(bowler.runsConceded));
        binder.id(R.id.txt_wickets).text(formatCount(bowler.wicketsTaken));
        if (binder.id(R.id.txt_economy).getView() != null) {
            binder.id(R.id.txt_economy).text(formatEconomy(bowler.economy));
        }

        FadeInNetworkImageView iv = binder.id(R.id.player_img).getViewAs(FadeInNetworkImageView.class);
        if (!TextUtils.isEmpty(bowlerPlayer.imageUrl)) {
            iv.setImageUrl(bowlerPlayer.imageUrl, CricketApp.getImageLoader());
            iv.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
        } else {
            // With no image URL, the drawable is cleared and the generic player background is
            // shown.
            iv.setImageUrl("https://wwww.zyz.xyz", CricketApp.getImageLoader());
            iv.setImageDrawable(null);
            iv.setBackgroundResource(R.drawable.player_generic);
        }

        // Name column
        if (bowlerPlayer.name.equalsIgnoreCase(bowlingTeam)) {
            binder.id(R.id.txt_player_name).textColor(color);
        } else {
            binder.id(R.id.txt_player_name).textColor(getResources().getColor(R.color.black));
        }

        binder.id(R.id.main_layout).clicked(view -> onPlayerClick(displaySettings, bowler, bowlerPlayer, view));

        return this;
    }

    /**
     * Does nothing without DisplaySettings; otherwise it opens the bowler by playerId.
     */
    private static void onPlayerClick(DisplaySettings displaySettings, InningBowler bowler, InningBowlerPlayer bowlerPlayer, View view) {
        if (displaySettings != null) {
            displaySettings.openPlayer(bowler.playerId, bowlerPlayer.name, view);
        }
    }

}
