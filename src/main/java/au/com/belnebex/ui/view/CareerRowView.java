/*
 * Shows one row of a player's career statistics table, either the column header or a data row, in
 * a batting or a bowling layout. The row is inflated and hidden on construction and stays hidden
 * until bind fills it. bind uses the same nine text columns for both layouts and relabels them.
 * Four further columns (fours, sixes, catches, stumpings) are used only for batting. Each zero
 * statistic shows as a dash, and every data cell also gets a spoken content description built from
 * the same value.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.text.HtmlCompat;

import au.com.belnebex.R;
import au.com.belnebex.cricketv2.model.player.PlayerStats;
import au.com.belnebex.util.AppUtils;

public class CareerRowView extends LinearLayout implements View.OnClickListener {

  private static final String TAG = CareerRowView.class.getSimpleName();
  private ViewFinder viewFinder;
  /**
   * Receives the clicks that onClick forwards; each bind replaces it.
   */
  private OnClickListener clickListener;

  public CareerRowView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.view_career_row, this);
    viewFinder = new ViewFinder(this);

    // Keeps an unbound row from showing empty columns; bind reverses this.
    viewFinder.setGone(true);
  }

  /**
   * Applied only to header rows; data rows set no text colour here.
   */
  private void setNeutralColors() {
    int color = getResources().getColor(R.color.neutral_grey);
    viewFinder.find(R.id.txt_match).setTextColor(color);
    viewFinder.find(R.id.txt_inning).setTextColor(color);
    viewFinder.find(R.id.txt_runs).setTextColor(color);
    viewFinder.find(R.id.txt_hs).setTextColor(color);
    viewFinder.find(R.id.txt_ave).setTextColor(color);
    viewFinder.find(R.id.txt_50s).setTextColor(color);
    viewFinder.find(R.id.txt_100s).setTextColor(color);
    viewFinder.find(R.id.txt_sr).setTextColor(color);
    viewFinder.find(R.id.txt_no).setTextColor(color);
    viewFinder.find(R.id.txt_4s).setTextColor(color);
    viewFinder.find(R.id.txt_6s).setTextColor(color);
    viewFinder.find(R.id.txt_catches).setTextColor(color);
    viewFinder.find(R.id.txt_stumpings).setTextColor(color);
  }

  public void bind(boolean dividerHidden, boolean isHeader, OnClickListener clickListener, PlayerStats playerStats, boolean isBowler) {
    viewFinder.setGone(false);
    this.clickListener = clickListener;
    // The title text is hidden in every mode.
    viewFinder.find(R.id.title_text).setGone(true);
    // The four batting-only columns are made visible first, because a reused row may still have
    // them hidden from an earlier bowling bind.
    viewFinder.find(R.id.txt_4s).setGone(false);
    viewFinder.find(R.id.txt_6s).setGone(false);
    viewFinder.find(R.id.txt_catches).setGone(false);
    viewFinder.find(R.id.txt_stumpings).setGone(false);
    if (isHeader) {
      // A header always shows its divider and does not read playerStats.
      setDividerHidden(false);
      setNeutralColors();
      viewFinder.find(R.id.txt_match).setText("M");
      // Bowling headers reuse the batting columns under other labels; for example, the innings
      // column carries overs and the runs column carries wickets.
      viewFinder.find(R.id.txt_inning).setText(isBowler ? "O" : "Inn");
      viewFinder.find(R.id.txt_runs).setText(isBowler ? "W" : "Runs");
      viewFinder.find(R.id.txt_hs).setText(isBowler ? "BB" : "HS");
      viewFinder.find(R.id.txt_ave).setText(isBowler ? "5w" : "Avg");
      viewFinder.find(R.id.txt_50s).setText(isBowler ? "Avg" : "50s");
      viewFinder.find(R.id.txt_100s).setText(isBowler ? "Econ" : "100s");
      viewFinder.find(R.id.txt_sr).setText(isBowler ? "Mdn" : "SR");
      viewFinder.find(R.id.txt_no).setText(isBowler ? "Runs" : "NO");
      if (!isBowler) {
        viewFinder.find(R.id.txt_4s).setText("4s");
        viewFinder.find(R.id.txt_6s).setText("6s");
        viewFinder.find(R.id.txt_catches).setText("Ct");
        viewFinder.find(R.id.txt_stumpings).setText("St");
      } else {
        viewFinder.find(R.id.txt_4s).setGone(true);
        viewFinder.find(R.id.txt_6s).setGone(true);
        viewFinder.find(R.id.txt_catches).setGone(true);
        viewFinder.find(R.id.txt_stumpings).setGone(true);
      }
    } else {
      // Data rows follow the caller's dividerHidden flag.
      setDividerHidden(dividerHidden);
      if (!isBowler) {
        // Each count follows the same pattern: zero shows a dash and any other value shows its
        // number, so 12 games shows 12.
        viewFinder.find(R.id.txt_match).setText(playerStats.getGames() == 0 ? "-" : "" + playerStats.getGames());
        viewFinder.find(R.id.txt_match).getView().setContentDescription("Matches " + (playerStats.getGames() == 0 ? "-" : "" + playerStats.getGames()));
        viewFinder.find(R.id.txt_inning).setText(playerStats.getInningsBatted() == 0 ? "-" : "" + playerStats.getInningsBatted());
        viewFinder.find(R.id.txt_inning).getView().setContentDescription("Innings " + (playerStats.getInningsBatted() == 0 ? "-" : "" + playerStats.getInningsBatted()));
        viewFinder.find(R.id.txt_runs).setText(playerStats.getRunsScored() == 0 ? "-" : "" + playerStats.getRunsScored());
        viewFinder.find(R.id.txt_runs).getView().setContentDescription("Runs " + (playerStats.getRunsScored() == 0 ? "-" : "" + playerStats.getRunsScored()));
        String highRunsText;
        // A highest score of 134 not out becomes 134<sup>*</sup>, which fromHtml renders with a
        // raised asterisk; a score of zero gives a dash with no marker.
        if (playerStats.getHighestRuns() != 0) {
          highRunsText = String.valueOf(playerStats.getHighestRuns());
          if (playerStats.getHighestRunsNotOut()) {
            highRunsText += "<sup>*</sup>";
          }
        } else {
          highRunsText = "-";
        }
        viewFinder.find(R.id.txt_hs).setText(HtmlCompat.fromHtml(highRunsText, HtmlCompat.FROM_HTML_MODE_LEGACY));
        // The Spanned result is concatenated into plain text, so the description reads the number
        // and asterisk without formatting.
        viewFinder.find(R.id.txt_hs).getView().setContentDescription("Highest Score " + HtmlCompat.fromHtml(highRunsText, HtmlCompat.FROM_HTML_MODE_LEGACY));
        // Fractional statistics go through AppUtils.formatDecimal, but a value of exactly zero
        // still shows a dash.
        viewFinder.find(R.id.txt_ave).setText(playerStats.getBattingAverage() == 0 ? "-" : AppUtils.formatDecimal(playerStats.getBattingAverage()));
        viewFinder.find(R.id.txt_ave).getView().setContentDescription("Average " + (playerStats.getBattingAverage() == 0 ? "-" : AppUtils.formatDecimal(playerStats.getBattingAverage())));
        viewFinder.find(R.id.txt_50s).setText(playerStats.getFiftiesScored() == 0 ? "-" : "" + playerStats.getFiftiesScored());
        viewFinder.find(R.id.txt_50s).getView()
          .setContentDescription("Fifties Scored " + (playerStats.getFiftiesScored() == 0 ? "-" : "" + playerStats.getFiftiesScored()));
        viewFinder.find(R.id.txt_100s).setText(playerStats.getHundredScored() == 0 ? "-" : "" + playerStats.getHundredScored());
        viewFinder.find(R.id.txt_100s).getView()
          .setContentDescription("Hundred Scored " + (playerStats.getHundredScored() == 0 ? "-" : "" + playerStats.getHundredScored()));
        viewFinder.find(R.id.txt_sr).setText(playerStats.getStrikeRate() == 0 ? "-" : AppUtils.formatDecimal(playerStats.getStrikeRate()));
        viewFinder.find(R.id.txt_sr).getView()
          .setContentDescription("Strike Rate " + (playerStats.getStrikeRate() == 0 ? "-" : AppUtils.formatDecimal(playerStats.getStrikeRate())));
        viewFinder.find(R.id.txt_no).setText(playerStats.getNotOut() == 0 ? "-" : "" + playerStats.getNotOut());
        viewFinder.find(R.id.txt_no).getView().setContentDescription("Not Out" + (playerStats.getNotOut() == 0 ? "-" : "" + playerStats.getNotOut()));
        viewFinder.find(R.id.txt_4s).setText(playerStats.getFoursScored() == 0 ? "-" : "" + playerStats.getFoursScored());
        viewFinder.find(R.id.txt_4s).getView()
          .setContentDescription("Fours " + (playerStats.getFoursScored() == 0 ? "-" : "" + playerStats.getFoursScored()));
        viewFinder.find(R.id.txt_6s).setText(playerStats.getSixesScored() == 0 ? "-" : "" + playerStats.getSixesScored());
        viewFinder.find(R.id.txt_6s).getView()
          .setContentDescription("Sixes " + (playerStats.getSixesScored() == 0 ? "-" : "" + playerStats.getSixesScored()));
        viewFinder.find(R.id.txt_catches).setText(playerStats.getCatches() == 0 ? "-" : "" + playerStats.getCatches());
        viewFinder.find(R.id.txt_catches).getView()
          .setContentDescription("Catches " + (playerStats.getCatches() == 0 ? "-" : "" + playerStats.getCatches()));
        viewFinder.find(R.id.txt_stumpings).setText(playerStats.getStumpings() == 0 ? "-" : "" + playerStats.getStumpings());
        viewFinder.find(R.id.txt_stumpings).getView()
          .setContentDescription("Stumpings " + (playerStats.getStumpings() == 0 ? "-" : "" + playerStats.getStumpings()));
      } else {
        // Bowling data fill the columns in the same order as the bowling header: matches, overs,
        // wickets, best figures, five-wicket hauls, average, economy, maidens and runs conceded.
        viewFinder.find(R.id.txt_match).setText(playerStats.getGames() == 0 ? "-" : "" + playerStats.getGames());
        viewFinder.find(R.id.txt_match).getView().setContentDescription("Matches " + (playerStats.getGames() == 0 ? "-" : "" + playerStats.getGames()));
        viewFinder.find(R.id.txt_inning).setText(playerStats.getOversBowled() == 0 ? "-" : "" + playerStats.getOversBowled());
        viewFinder.find(R.id.txt_inning).getView().setContentDescription("Overs Bowled" + (playerStats.getOversBowled() == 0 ? "-" : "" + playerStats.getOversBowled()));
        viewFinder.find(R.id.txt_runs).setText(playerStats.getWicketsTaken() == 0 ? "-" : "" + playerStats.getWicketsTaken());
        viewFinder.find(R.id.txt_runs).getView()
          .setContentDescription("Wickets Taken" + (playerStats.getWicketsTaken() == 0 ? "-" : "" + playerStats.getWicketsTaken()));
        // The best-bowling text only decides whether figures appear. The figures shown come from
        // the separate wicket and run values, so 5 and 32 give 5 / 32.
        if (!TextUtils.isEmpty(playerStats.getBestBowling())) {
          viewFinder.find(R.id.txt_hs).setText(playerStats.getBestWicketsTaken() + " / " + playerStats.getBestWicketsTakenRuns());
          viewFinder.find(R.id.txt_hs).getView()
            .setContentDescription("Highest Wickets " + playerStats.getBestWicketsTaken() + " / " + playerStats.getBestWicketsTakenRuns());
        } else {
          // Without best-bowling text, both the cell and its description are a single dash.
          viewFinder.find(R.id.txt_hs).setText("-");
          viewFinder.find(R.id.txt_hs).getView()
            .setContentDescription("-");
        }
        viewFinder.find(R.id.txt_ave).setText(playerStats.getFiveWickets() == 0 ? "-" : "" + playerStats.getFiveWickets());
        viewFinder.find(R.id.txt_ave).getView()
          .setContentDescription("Wickets " + (playerStats.getFiveWickets() == 0 ? "-" : "" + playerStats.getFiveWickets()));
        viewFinder.find(R.id.txt_50s).setText(playerStats.getBowlingAverage() == 0 ? "-" : AppUtils.formatDecimal(playerStats.getBowlingAverage()));
        viewFinder.find(R.id.txt_50s).getView()
          .setContentDescription("Bowling Average " + (playerStats.getBowlingAverage() == 0 ? "-" : AppUtils.formatDecimal(playerStats.getBowlingAverage())));
        viewFinder.find(R.id.txt_100s).setText(playerStats.getEconomyRate() == 0 ? "-" : AppUtils.formatDecimal(playerStats.getEconomyRate()));
        viewFinder.find(R.id.txt_100s).getView()
          .setContentDescription("Economy Rate" + (playerStats.getEconomyRate() == 0 ? "-" : AppUtils.formatDecimal(playerStats.getEconomyRate())));
        viewFinder.find(R.id.txt_sr).setText(playerStats.getMaidensBowled() == 0 ? "-" : "" + playerStats.getMaidensBowled());
        viewFinder.find(R.id.txt_sr).getView()
          .setContentDescription("Maidens Bowled" + (playerStats.getMaidensBowled() == 0 ? "-" : "" + playerStats.getMaidensBowled()));
        viewFinder.find(R.id.txt_no).setText(playerStats.getRunsConceded() == 0 ? "-" : "" + playerStats.getRunsConceded());
        viewFinder.find(R.id.txt_no).getView()
          .setContentDescription("Runs Conceded" + (playerStats.getRunsConceded() == 0 ? "-" : "" + playerStats.getRunsConceded()));
        // The batting-only columns are hidden again, matching the bowling header.
        viewFinder.find(R.id.txt_4s).setGone(true);
        viewFinder.find(R.id.txt_6s).setGone(true);
        viewFinder.find(R.id.txt_catches).setGone(true);
        viewFinder.find(R.id.txt_stumpings).setGone(true);
      }
    }
  }

  @Override
  public void onClick(View v) {

    // Clicks are dropped when bind has not supplied a listener.
    if (clickListener != null) {
      clickListener.onClick(v);
    }
  }

  public void setDividerHidden(boolean hidden) {
    // The hidden flag is inverted to set whether the bottom divider is visible.
    viewFinder.find(R.id.bottom_divider).setVisible(!hidden);
  }
}
