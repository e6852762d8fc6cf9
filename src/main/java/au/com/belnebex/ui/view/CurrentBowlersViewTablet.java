/*
 * Tablet form of the current-bowler card, inflating the same layout but filling a wider set of
 * figures: first name and surname, wickets-runs, overs in brackets, maidens, wides, no-balls and
 * economy. bind runs the setup steps in a fixed sequence and reveals the card last; onClick hands
 * the bound bowler and the tapped view to the controller's bowler listener. Fields and most setup
 * steps are protected, so a subclass can reuse or override individual steps. Missing economy,
 * maiden, wide and no-ball figures fall back to placeholder text instead of hiding their cells.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.match.MatchController2;
import au.com.belnebex.api.model.CardData;
import au.com.belnebex.api.model.LiveMatchResponse;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.util.FadeInNetworkImageView;

public class CurrentBowlersViewTablet extends RelativeLayout implements View.OnClickListener, CardBindable {
    protected MatchController2 callbacks;
    protected ViewFinder finder;
    protected LiveMatchResponse.Bowler bowler;

    public CurrentBowlersViewTablet(Context context) {
        super(context);
        initView();
    }

    public CurrentBowlersViewTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CurrentBowlersViewTablet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    protected void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_profile_current_bowler, this, true);
        finder = new ViewFinder(this);

        finder.setHidden(true);
    }

    @Override
    public void bind(MatchController2 callbacks, CardData data) {
        // Null data hides the whole card and keeps whatever bowler and controller were bound
        // before.
        if (data == null) {
            finder.setHidden(true);
            return;
        }
        this.callbacks = callbacks;
        // Throws ClassCastException if the card data is not a LiveMatchResponse.Bowler.
        this.bowler = (LiveMatchResponse.Bowler) data;
        setupTitle();
        setupNames();

        setupSpacer();
        setupReplay();
        setupPlayerIcon();

        setupWicketsRuns();
        setupOverInfo();

        setupMaidens();
        setupWides();
        setupNoBalls();
        setupEconomy();

        finder.setHidden(false);;
    }

    private void setupSpacer() {
    }

    @Override
    public void onClick(View v) {
        if (callbacks != null && callbacks.getBowlerListener() != null) {
            callbacks.getBowlerListener().onBowlerClicked(bowler, v);
        }
    }

    protected void setupTitle() {
        finder.find(R.id.card_title_bowler).setText("BOWLING");
    }
    protected void setupNames() {
        if (bowler != null && !TextUtils.isEmpty(bowler.name)) {
            // splitName's result is read at indexes 0 and 1, so it must return at least two
            // entries; the first is shown as the first name and the second as the surname.
            String[] playerName = MatchController2.splitName(bowler.name);

            //split name
            finder.find(R.id.player_fname).setHidden(false);
            finder.find(R.id.player_fname).setText(playerName[0]);
            finder.find(R.id.player_sname).setHidden(false);
            finder.find(R.id.player_sname).setText(playerName[1]);
        } else {
            finder.find(R.id.player_fname).view().setVisibility(View.INVISIBLE);
            finder.find(R.id.player_sname).view().setVisibility(View.INVISIBLE);
        }
        // Both name halves get the click listener and the bowler id as a string tag, so a tap on
        // either reports the same bowler.
        finder.find(R.id.player_fname).setOnClickListener(this);
        finder.find(R.id.player_fname).view().setTag("" + bowler.id);
        finder.find(R.id.player_sname).setOnClickListener(this);
        finder.find(R.id.player_sname).view().setTag("" + bowler.id);
    }

    protected void setupEconomy() {
        // Economy shows "-" when missing, while maidens, wides and no-balls below default to "0".
        String economy = "-";
        if (bowler != null && !TextUtils.isEmpty(bowler.economy)) {
            economy = bowler.economy;
        }
        finder.find(R.id.eco_info).setText(economy);
        finder.find(R.id.eco_lbl).setText("Eco");
    }

    protected void setupMaidens() {
        String maidens = "0";
        if (bowler != null && !TextUtils.isEmpty(bowler.maiden)) {
            maidens = bowler.maiden;
        }
        finder.find(R.id.maiden_info).setText(maidens);
        finder.find(R.id.maiden_lbl).setText("M");
    }

    protected void setupWides() {
        String wides = "0";
        if (bowler != null && !TextUtils.isEmpty(bowler.wide)) {
            wides = bowler.wide;
        }
        finder.find(R.id.wide_info).setText(wides);
        finder.find(R.id.wide_lbl).setText("Wd");
    }

    protected void setupNoBalls() {
        String noBalls = "0";
        if (bowler != null && !TextUtils.isEmpty(bowler.noBall)) {
            noBalls = bowler.noBall;
        }
        finder.find(R.id.no_ball_info).setText(noBalls);
        finder.find(R.id.no_ball_lbl).setText("Nb");
    }

    protected void setupWicketsRuns() {
        StringBuilder info = new StringBuilder();
        // Same format as the phone card: wickets "2" and runs "31" give "2-31", runs alone give
        // "31", wickets alone give "2-"; only the figure view is toggled here, not a label.
        if (bowler != null) {
            if (!TextUtils.isEmpty(bowler.wickets)) {
                info.append(bowler.wickets);
                info.append("-");
            }

            if (!TextUtils.isEmpty(bowler.runsAgainst)) {
                info.append(bowler.runsAgainst);
            }
            finder.find(R.id.wr_info).setHidden(false);
            finder.find(R.id.wr_info).setText(info.toString());
        } else {
            finder.find(R.id.wr_info).setHidden(true);
        }
    }
    protected void setupOverInfo() {
        // Wraps the over count in brackets after a space, so "4.2" becomes " (4.2)"; with no over
        // count the text is set empty, which clears an earlier bowler's overs.
        StringBuilder info = new StringBuilder("");

        if (bowler != null && !TextUtils.isEmpty(bowler.bowlerOver)) {
            info.append(" (");
            info.append(bowler.bowlerOver);
            info.append(")");
        }
        finder.find(R.id.over_info).setText(info.toString());
    }

    protected void setupReplay() {
        finder.find(R.id.replay).setHidden(true);
    }

    private void setupPlayerIcon() {
        FadeInNetworkImageView imageView = finder.find(R.id.player_icon).view(FadeInNetworkImageView.class);
        if (!TextUtils.isEmpty(bowler.imageURL)) {
            imageView.setImageUrl(bowler.imageURL, CricketApp.imageLoader());
            imageView.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
        } else {
            // Without a URL the drawable is cleared directly and a generic player image becomes
            // the background.
            imageView.setImageDrawable(null);
            imageView.setBackgroundResource(R.drawable.player_generic);
        }
        finder.find(R.id.player_icon).setOnClickListener(this);
        finder.find(R.id.player_icon).view().setTag("" + bowler.id );
    }


}
