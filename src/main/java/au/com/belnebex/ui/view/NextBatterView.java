package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.match.MatchSummary2;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.CardData;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.util.FadeInNetworkImageView;

/**
 * The "Next Batter" card of the match summary: the batter due in next, on the individual profile
 * card's layout, with his name and picture; he has no innings yet, so the stats stay hidden. A tap
 * on the name or picture goes to the summary's card listener.
 */
public class NextBatterView extends RelativeLayout implements View.OnClickListener, CardClickListener {

    private final ViewFinder binder;
    private MatchSummary2 matchSummary;
    private MatchSummary2.BatsmanCard card;

    public NextBatterView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_profile_individual, this, true);
        binder = new ViewFinder(this);
    }

    @Override
    public void onCardClick(MatchSummary2 matchSummary, CardData data) {
        this.matchSummary = matchSummary;
        this.card = (MatchSummary2.BatsmanCard) data;
        binder.id(R.id.card_title).text("Next Batter").gone(false);
        for (int id : new int[]{R.id.stats1, R.id.status_lbl1, R.id.stats2, R.id.status_lbl2, R.id.stats3_container,
                R.id.stats4_container, R.id.stats5_container, R.id.status_info, R.id.replay}) {
            binder.id(id).gone(true);
        }
        binder.id(R.id.player_name).text(card.getPlayer().displayName).clicked(this);
        // the summary's card listener opens the player whose id the tapped view carries
        binder.id(R.id.player_name).getView().setTag("" + card.getPlayer().id);
        FadeInNetworkImageView icon = binder.id(R.id.player_icon).getViewAs(FadeInNetworkImageView.class);
        if (!TextUtils.isEmpty(card.getImageUrl())) {
            icon.setImageUrl(card.getImageUrl(), CricketApp.getImageLoader());
        } else {
            icon.setImageUrl(null, CricketApp.getImageLoader());
            icon.setBackgroundResource(R.drawable.player_generic);
        }
        binder.id(R.id.player_icon).clicked(this);
        binder.id(R.id.player_icon).getView().setTag("" + card.getPlayer().id);
    }

    @Override
    public void onClick(View v) {
        if (matchSummary != null && matchSummary.getCardListener() != null) {
            matchSummary.getCardListener().onCardSelected(card, v);
        }
    }
}
