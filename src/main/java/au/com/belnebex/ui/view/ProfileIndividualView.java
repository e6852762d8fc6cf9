/*
 * Shows the detail card for one batter after a card is chosen. The constructor inflates the layout
 * and routes replay clicks to this view. onCardClick stores the summary and the card, picks a tint
 * colour, then runs each bind step in a fixed order; most steps hide their views first and show
 * them again only when a card is present. onClick hands the stored card and the clicked view to
 * the summary's card listener, and the player name and icon carry player ids as tags for that
 * purpose.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.match.MatchSummary2;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.CardData;
import au.com.belnebex.util.FadeInNetworkImageView;

import java.util.Locale;

public class ProfileIndividualView extends RelativeLayout implements View.OnClickListener, CardClickListener {

    private ViewFinder binder;

    private MatchSummary2 matchSummary;
    private MatchSummary2.BatsmanCard card;
    /**
     * 0 means no tint. It keeps its earlier value when a later summary supplies 0.
     */
    private int highlightColor = 0;

    public ProfileIndividualView(Context context) {
        super(context);
        initView();
    }

    private void bindTitle() {
        // The title text is set but the view stays hidden.
        binder.id(R.id.card_title).text("Last Dismissed").gone(true);
    }

    /**
     * INVISIBLE rather than GONE keeps the row's space when there is no dismissal text.
     */
    private void bindDismissal() {
        if (card != null && !TextUtils.isEmpty(card.getBatsman().dismissalText)) {
            binder.id(R.id.status_info).gone(false);
            binder.id(R.id.status_info).text(card.getBatsman().dismissalText);
        } else {
            binder.id(R.id.status_info).getView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The replay button shows only when the summary has video replays and the card has a video id.
     * The tint is applied only when highlightColor is nonzero.
     */
    private void bindReplay() {
        if (card != null && matchSummary.hasVideoReplays()) {
            if (highlightColor != 0) {
                ImageView imageView = binder.id(R.id.replay).getViewAs(ImageView.class);
                imageView.clearColorFilter();
                imageView.setColorFilter(highlightColor);
            }
            binder.id(R.id.replay).gone(TextUtils.isEmpty(card.getVideoId()));
        } else {
            binder.id(R.id.replay).gone(true);
        }
    }

    private void bindPlayerName() {
        if (card != null && !TextUtils.isEmpty(card.getPlayer().displayName)) {
            binder.id(R.id.player_name).gone(false);
            binder.id(R.id.player_name).text(card.getPlayer().displayName);
            binder.id(R.id.player_name).clicked(this);
            // The player id is stored as a string tag on the clicked view, so a click can tell
            // which player was chosen.
            binder.id(R.id.player_name).getView().setTag("" + card.getPlayer().id);
        } else {
            binder.id(R.id.player_name).getView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Dereferences card without a null check, so it needs a non-null card. It runs last in
     * onCardClick.
     */
    private void bindPlayerIcon() {
        FadeInNetworkImageView iv = binder.id(R.id.player_icon).getViewAs(FadeInNetworkImageView.class);
        if (!TextUtils.isEmpty(card.getImageUrl())) {
            iv.setImageUrl(card.getImageUrl(), CricketApp.getImageLoader());
            iv.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
        } else {
            iv.setBackgroundResource(R.drawable.player_generic);
        }

        binder.id(R.id.player_icon).clicked(this);
        // The icon's tag comes from the batsman's playerId, while the name's tag comes from the
        // player's id.
        binder.id(R.id.player_icon).getView().setTag("" + card.getBatsman().playerId);
    }

    private void bindBalls() {
        binder.id(R.id.stats2).gone(true);
        binder.id(R.id.status_lbl2).gone(true);

        // Prefixing an int with "" never yields an empty string, so the check comes down to card
        // != null.
        if (card != null && !TextUtils.isEmpty("" + card.getBatsman().ballsFaced)) {
            binder.id(R.id.stats2).gone(false);
            binder.id(R.id.status_lbl2).gone(false);
            binder.id(R.id.stats2).text("" + card.getBatsman().ballsFaced);
            binder.id(R.id.status_lbl2).text("Balls");
        }
    }

    private void bindRuns() {
        binder.id(R.id.stats1).gone(true);
        binder.id(R.id.status_lbl1).gone(true);

        if (card != null && !TextUtils.isEmpty("" + card.getBatsman().runsScored)) {
            binder.id(R.id.stats1).gone(false);
            binder.id(R.id.status_lbl1).gone(false);
            binder.id(R.id.stats1).text("" + card.getBatsman().runsScored);
            binder.id(R.id.status_lbl1).text("Runs");
        }
    }

    private void bindFours() {
        binder.id(R.id.stats3_container).gone(true);
        if (card != null) {
            binder.id(R.id.stats3_container).gone(false);
            binder.id(R.id.stats3).text("" + card.getBatsman().foursScored);
            binder.id(R.id.status_lbl3).text("4s");
        }
    }

    private void bindSixes() {
        binder.id(R.id.stats4_container).gone(true);
        if (card != null) {
            binder.id(R.id.stats4_container).gone(false);
            binder.id(R.id.stats4).text("" + card.getBatsman().sixesScored);
            binder.id(R.id.status_lbl4).text("6s");
        }
    }

    private void bindStrikeRate() {
        binder.id(R.id.stats5_container).gone(true);
        if (card != null && !TextUtils.isEmpty("" + card.getBatsman().strikeRate)) {
            binder.id(R.id.stats5_container).gone(false);
            // One decimal, unlike the scorecard row's two decimals: 133.33 shows as "133.3".
            String strikeRate = String.format(Locale.getDefault(), "%.1f", card.getBatsman().strikeRate);
            binder.id(R.id.stats5).text(strikeRate);
            binder.id(R.id.status_lbl5).text("SR");
        }
    }

    @Override
    public void onCardClick(MatchSummary2 matchSummary, CardData card) {
        this.matchSummary = matchSummary;
        this.card = (MatchSummary2.BatsmanCard) card;
        if (matchSummary != null && matchSummary.getOversLimit() != 0) {
            highlightColor = this.matchSummary.getOversLimit();
        }
        bindTitle();
        bindPlayerName();
        bindDismissal();
        bindRuns();
        bindBalls();
        bindFours();
        bindSixes();
        bindStrikeRate();
        bindReplay();
        bindPlayerIcon();
    }

    /**
     * Only the replay button is wired here; the player name and icon get their click handlers
     * during binding.
     */
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_profile_individual, this, true);
        binder = new ViewFinder(this);
        binder.id(R.id.replay).clicked(this);
    }

    @Override
    public void onClick(View v) {
        if (matchSummary != null && matchSummary.getCardListener() != null) {
            matchSummary.getCardListener().onCardSelected(card, v);
        }
    }
}
