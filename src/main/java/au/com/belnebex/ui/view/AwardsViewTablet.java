/*
 * Card for one player's award. bindCard takes a controller and a generic CardData, casts the card
 * to a PlayerCard, then fills the title, name, replay button, portrait, team flag and four stat
 * cells in turn. Stats come from either the card's stats or its alternateStats field, and which
 * Batsman or Bowler setupStat overloads run is fixed at compile time by the declared types of
 * those fields. Clicks on the replay button, name and portrait all go through onClick to the
 * controller's card click listener, and each view's tag carries the player id or video link for
 * that listener to read.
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

import java.util.Locale;

/**
 * Card view showing a player award with a replay link and stats.
 */

public class AwardsViewTablet extends RelativeLayout implements
        View.OnClickListener, CardBindable {

    private ViewFinder viewBinder;
    /**
     * Set by casting the CardData given to bindCard; null until the first bind.
     */
    private MatchController2.PlayerCard card;
    /**
     * Supplies the replay-availability flag and the card click listener. onClick tolerates null
     * here, but bindCard needs a non-null controller because setupReplay calls it directly.
     */
    private MatchController2 controller;

    public AwardsViewTablet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public AwardsViewTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AwardsViewTablet(Context context) {
        super(context);
        initView();
    }

    protected void initView() {
        // Inflating with attachToRoot true adds the layout's children under this RelativeLayout
        // rather than returning a separate tree.
        LayoutInflater.from(getContext()).inflate(
                R.layout.view_profile_award, this, true);
        viewBinder = new ViewFinder(this);
        // The replay click is wired here and again in setupReplay, so it is active even before the
        // first bind.
        viewBinder.bind(R.id.replay).setOnClick(this);
    }

    /**
     * A card that is not a PlayerCard makes the cast throw ClassCastException. A null card passes
     * the cast, but setupTitle then dereferences it, so callers must pass a non-null PlayerCard.
     */
    @Override
    public void bindCard(MatchController2 controller, CardData card) {
        // The controller is stored before the setup steps because setupReplay reads it.
        this.controller = controller;
        this.card = (MatchController2.PlayerCard) card;

        setupTitle();
        setupPlayerName();
        setupReplay(this.card.videoUrl);
        setupPlayerIcon();
        setupTeamFlag(this.card.teamFlagUrl);
        setupStats();
        setupPlayerStyle();
    }

    private void setupStats() {
        if (card != null) {
            // useAlternateStats picks the stats source. Each stat setter handles a null record by
            // showing its own default text.
            if (card.useAlternateStats) {
                setupStat1(card.alternateStats);
                setupStat2(card.alternateStats);
                setupStat3(card.alternateStats);
                setupStat4(card.alternateStats);
            } else {
                setupStat1(card.stats);
                setupStat2(card.stats);
                setupStat3(card.stats);
                setupStat4(card.stats);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        if (controller != null && controller.getCardClickListener() != null) {
            // The held card and the clicked view are both passed, so the listener can tell the
            // replay button, name and portrait apart by the view's id or tag.
            controller.getCardClickListener().onCardClicked(card, view);
        }
    }

    private void setupTitle() {
        viewBinder.bind(R.id.card_title).setText(card.mTitle);
    }

    protected void setupPlayerName() {
        if (card == null || TextUtils.isEmpty(card.playerName)) {
            // This branch sets INVISIBLE directly on the view, so the name keeps its layout space
            // while hidden.
            viewBinder.bind(R.id.player_name).view().setVisibility(View.INVISIBLE);
        } else {
            viewBinder.bind(R.id.player_name).isVisible(false);
            viewBinder.bind(R.id.player_name).setText(card.playerName);
        }
        viewBinder.bind(R.id.player_name).setOnClick(this);
        // The id is turned into a string tag, e.g. 1234 becomes "1234", which the click listener
        // can read back.
        viewBinder.bind(R.id.player_name).view().setTag(card.playerId + "");
    }

    protected void setupPlayerStyle() {
        viewBinder.bind(R.id.player_style).isVisible(true);
    }

    private void setupReplay(String videoLink) {
        viewBinder.bind(R.id.replay).setText("Replay Highlights");
        viewBinder.bind(R.id.replay).isVisible(true);
        viewBinder.bind(R.id.replay).setOnClick(this);
        // The tag is reset to an empty string first, so a view bound again does not keep the
        // previous card's link.
        viewBinder.bind(R.id.replay).view().setTag("");
        // The link is stored and the visibility flag flipped only when the controller reports
        // replays available and videoLink is non-empty.
        if (controller.isReplayAvailable()) {
            if (!TextUtils.isEmpty(videoLink)) {
                viewBinder.bind(R.id.replay).isVisible(false);
                viewBinder.bind(R.id.replay).view().setTag(videoLink);
            }
        }
    }

    private void setupPlayerIcon() {
        FadeInNetworkImageView view = viewBinder.bind(R.id.player_icon)
                .view(FadeInNetworkImageView.class);
        // With a URL, the image loads through the app-wide image loader over a solid colour.
        // Without one, the generic player drawable is used as the background.
        if (!TextUtils.isEmpty(card.imageUrl)) {
            view.setImageUrl(card.imageUrl, CricketApp.getImageLoader());
            view.setBackgroundColor(
                    getResources().getColor(R.color.tab_pid_text_bg));
        } else {
            view.setBackgroundResource(R.drawable.player_generic);
        }
        viewBinder.bind(R.id.player_icon).setOnClick(this);
        // Same string-id tag as the name, so a tap on the portrait and a tap on the name give the
        // listener the same id.
        viewBinder.bind(R.id.player_icon).view().setTag(card.playerId + "");
    }

    private void setupTeamFlag(String teamFlagUrl) {
        // With a flag URL the logo view's flag is set one way and the image is loaded. With an
        // empty URL it is set the other way and no image is requested.
        if (!TextUtils.isEmpty(teamFlagUrl)) {
            viewBinder.bind(R.id.team_logo).isVisible(false);
            viewBinder.bind(R.id.team_logo).view(FadeInNetworkImageView.class)
                    .setImageUrl(teamFlagUrl, CricketApp.getImageLoader());
        } else {
            viewBinder.bind(R.id.team_logo).isVisible(true);
        }
    }

    protected void setupStat1(LiveMatchResponse.Batsman batsman) {
        viewBinder.bind(R.id.stats1).isVisible(true);
    }

    protected void setupStat2(LiveMatchResponse.Batsman batsman) {
        // Missing or empty runs show "0".
        String stats = batsman != null
                && !TextUtils.isEmpty(batsman.runs) ? batsman.runs : "0";
        viewBinder.bind(R.id.stats2).view(ProfileStatsItem.class)
                .setupStatsItem("Runs", stats, true);
    }

    protected void setupStat3(LiveMatchResponse.Batsman batsman) {
        String stats = batsman != null
                && !TextUtils.isEmpty(batsman.ballsFaced)
                ? batsman.ballsFaced
                : "0";
        viewBinder.bind(R.id.stats3).view(ProfileStatsItem.class)
                .setupStatsItem("Balls", stats, true);
    }

    protected void setupStat4(LiveMatchResponse.Batsman batsman) {
        // strikeRate arrives as a string and is reformatted to two decimals in the device locale,
        // e.g. "133.3333" becomes "133.33", or "133,33" where the decimal mark is a comma. A
        // non-numeric value makes parseDouble throw NumberFormatException, which is not caught
        // here.
        String stats = batsman != null
                && !TextUtils.isEmpty(batsman.strikeRate)
                ? String.format(Locale.getDefault(), "%.2f",
                Double.parseDouble(batsman.strikeRate))
                : "0.00";
        viewBinder.bind(R.id.stats4).view(ProfileStatsItem.class)
                .setupStatsItem("SR", stats, true);
    }

    protected void setupStat1(LiveMatchResponse.Bowler bowler) {
        viewBinder.bind(R.id.stats1).isVisible(true);
    }

    protected void setupStat2(LiveMatchResponse.Bowler bowler) {
        // Missing or empty wickets show "0".
        String stats = bowler != null
                && !TextUtils.isEmpty(bowler.wickets) ? bowler.wickets : "0";
        viewBinder.bind(R.id.stats2).view(ProfileStatsItem.class)
                .setupStatsItem("Wickets", stats, true);
    }

    protected void setupStat3(LiveMatchResponse.Bowler bowler) {
        String stats = bowler != null
                && !TextUtils.isEmpty(bowler.runsAgainst)
                ? bowler.runsAgainst
                : "0";
        viewBinder.bind(R.id.stats3).view(ProfileStatsItem.class)
                .setupStatsItem("Runs", stats, true);
    }

    protected void setupStat4(LiveMatchResponse.Bowler bowler) {
        // Economy is shown to one decimal, e.g. "4.25" becomes "4.3". A missing value shows "-"
        // rather than a zero.
        String stats = bowler != null
                && !TextUtils.isEmpty(bowler.economy)
                ? String.format(Locale.getDefault(), "%.1f",
                Double.parseDouble(bowler.economy))
                : "-";
        viewBinder.bind(R.id.stats4).view(ProfileStatsItem.class)
                .setupStatsItem("Econ", stats, true);
    }
}
