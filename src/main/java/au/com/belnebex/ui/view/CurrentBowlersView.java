/*
 * Renders one bowler's live figures on a card. bind takes a bowler record and a controller, then a
 * chain of setup steps fills the title, name, economy, over count, wickets-runs figure and photo
 * before the card is revealed. The name and photo both route taps to onClick, which hands the
 * bound bowler to the controller's bowler listener, and each carries the bowler id as a string
 * tag. The card is hidden right after inflation and stays hidden until bind receives non-null
 * data.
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

public class CurrentBowlersView extends RelativeLayout implements View.OnClickListener, CardBindable {
    private MatchController2 callbacks;
    private ViewFinder finder;
    private LiveMatchResponse.Bowler bowler;

    public CurrentBowlersView(Context context) {
        super(context);
        initView();
    }
    public CurrentBowlersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CurrentBowlersView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflating with attachToRoot true makes this layout the parent of the card's views, so the
     * finder built on it can reach them; every constructor runs this, so the card always starts
     * hidden.
     */
    protected void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_profile_current_bowler, this, true);
        finder = new ViewFinder(this);
        finder.setHidden(true);
    }

    @Override
    public void bind(MatchController2 callbacks, CardData data) {
        // Null data hides the card and returns early, leaving the previously bound bowler and
        // controller in place.
        if (data == null) {
            finder.setHidden(true);
            return;
        }
        this.callbacks = callbacks;
        // The data must be a LiveMatchResponse.Bowler; any other CardData type throws
        // ClassCastException here.
        this.bowler = (LiveMatchResponse.Bowler) data;
        setupBowlingTitle();
        setupPlayerName();
        setupEconomy();
        setupOverInfo();
        setupWicketsRuns();
        setupSpacer();
        setupReplay();
        setupPlayerIcon();
        // The card is revealed only after every setup step has run, so it is never shown half
        // filled.
        finder.setHidden(false);;
    }

    private void setupSpacer() {
    }

    @Override
    public void onClick(View v) {
        // Taps before the first bind, or when the controller has no bowler listener, are ignored.
        if (callbacks != null && callbacks.getBowlerListener() != null) {
            callbacks.getBowlerListener().onBowlerClicked(bowler, v);
        }
    }

    private void setupBowlingTitle() {
        finder.find(R.id.card_title_bowler).setText("Bowling");
    }
    private void setupPlayerName() {
        if (bowler != null && !TextUtils.isEmpty(bowler.name)) {
            finder.find(R.id.player_name).setHidden(false);
            finder.find(R.id.player_name).setText(bowler.name);
        } else {
            // INVISIBLE keeps the name's space in the layout.
            finder.find(R.id.player_name).view().setVisibility(View.INVISIBLE);
        }

        finder.find(R.id.player_name).setOnClickListener(this);
        finder.find(R.id.player_name).view().setTag("" + bowler.id);
    }
    private void setupEconomy() {
        if (bowler != null && !TextUtils.isEmpty(bowler.economy)) {
            finder.find(R.id.status_info).setHidden(false);
            // Example: an economy of "5.40" shows as "ECON 5.40".
            finder.find(R.id.status_info).setText("ECON " + bowler.economy);
        } else {
            finder.find(R.id.status_info).view().setVisibility(View.INVISIBLE);
        }
    }

    private void setupOverInfo() {
        if (bowler != null && !TextUtils.isEmpty(bowler.bowlerOver)) {
            finder.find(R.id.over_info).setHidden(false);
            finder.find(R.id.over_info_lbl).setHidden(false);

            finder.find(R.id.over_info).setText(bowler.bowlerOver);
        } else {
            finder.find(R.id.over_info).setHidden(true);
            finder.find(R.id.over_info_lbl).setHidden(true);
        }
    }

    private void setupWicketsRuns() {
        // Builds the wickets-runs figure: wickets "2" and runs "31" give "2-31", runs alone give
        // "31", wickets alone give "2-". The figure and its label are shown even when both parts
        // are empty.
        StringBuilder info = new StringBuilder();

        if (bowler != null) {
            if (!TextUtils.isEmpty(bowler.wickets)) {
                info.append(bowler.wickets);
                info.append("-");
            }

            if (!TextUtils.isEmpty(bowler.runsAgainst)) {
                info.append(bowler.runsAgainst);
            }
            finder.find(R.id.wr_info).setHidden(false);
            finder.find(R.id.wr_info_lbl).setHidden(false);
            finder.find(R.id.wr_info).setText(info.toString());
        } else {
            finder.find(R.id.wr_info).setHidden(true);
            finder.find(R.id.wr_info_lbl).setHidden(true);
        }
    }

    private void setupReplay() {
        finder.find(R.id.replay).setHidden(true);
    }

    private void setupPlayerIcon() {
        FadeInNetworkImageView imageView = finder.find(R.id.player_icon).view(FadeInNetworkImageView.class);
        // With an image URL the photo loads through the shared image loader over a plain colour
        // background; without one the URL is cleared and a generic player drawable becomes the
        // background.
        if (!TextUtils.isEmpty(bowler.imageURL)) {
            imageView.setImageUrl(bowler.imageURL, CricketApp.imageLoader());
            imageView.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
        } else {
            imageView.setImageUrl(null, CricketApp.imageLoader());
            imageView.setBackgroundResource(R.drawable.player_generic);
        }
        finder.find(R.id.player_icon).setOnClickListener(this);
        finder.find(R.id.player_icon).view().setTag("" + bowler.id );
    }
}
