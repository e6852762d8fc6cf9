/*
 * Card showing the current bowler's name, photo, overs, wickets-runs and economy. It starts
 * hidden. onCardClick receives the match screen and card data, stores both, refreshes each part
 * from the bowler, then shows the card. Taps on the photo or name go back through the stored match
 * screen's card listener, with the bowler and the tapped view.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.match.MatchSummary2;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.CardData;
import au.com.belnebex.util.FadeInNetworkImageView;

import java.util.Locale;

public class CurrentBowlersViewV2 extends RelativeLayout
implements View.OnClickListener, CardClickListener {

    /**
     * Set only in onCardClick; every setter reads it, so it must be assigned before they run.
     */
    private MatchSummary2.BowlerCard bowler;
    private ViewFinder binding;
    private MatchSummary2 matchHost;

    public CurrentBowlersViewV2(Context context) {
        super(context);
        initViews();
    }

    /**
     * Shows overs as "overs.balls", e.g. 7 overs and 3 balls gives "7.3", and empty overs with 3
     * balls gives "0.3". With stats present, ballsPart is built by concatenation, so it is never empty.
     */
    private void setOverInfo() {
        String oversPart = bowler != null && bowler.getBowler() != null ? bowler.getBowler().oversBowled : null;
        String ballsPart = bowler != null && bowler.getBowler() != null ? "" + bowler.getBowler().ballsBowled : null;
        if (bowler == null || bowler.getBowler() == null || (TextUtils.isEmpty(oversPart) && TextUtils.isEmpty(ballsPart))) {
            binding.id(R.id.over_info).gone(true);
            binding.id(R.id.over_info_lbl).gone(true);
        } else {
            binding.id(R.id.over_info).gone(false);
            binding.id(R.id.over_info_lbl).gone(false);
            if (TextUtils.isEmpty(oversPart)) {
                binding.id(R.id.over_info).text("0" + "." + ballsPart);
            } else {
                binding.id(R.id.over_info).text(oversPart + "." + ballsPart);
            }
        }
    }

    private void setPlayerIcon() {
        FadeInNetworkImageView imgView = binding.id(R.id.player_icon).viewAs(FadeInNetworkImageView.class);

        // bowler and its player must be non-null here; onCardClick guarantees the bowler but not
        // the player.
        if (!TextUtils.isEmpty(bowler.getImageUrl())) {
            imgView.setImageUrl(bowler.getImageUrl(), CricketApp.getImageLoader());
            imgView.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));

        } else {
            // With no image URL, the image is cleared and the generic player background is shown.
            imgView.setImageUrl("https://wwww.zyz.xyz", CricketApp.getImageLoader());
            imgView.setImageDrawable(null);
            imgView.setBackgroundResource(R.drawable.player_generic);

        }

        // The photo and the name both send clicks to onClick and carry the player id as a string
        // tag.
        binding.id(R.id.player_icon).clicked(this);
        binding.id(R.id.player_icon).getView().setTag("" + bowler.getPlayer().id);
    }

    private void setPlayerName() {
        // getPlayer() is dereferenced unchecked, so a card with no player throws here.
        if (bowler != null && !TextUtils.isEmpty(bowler.getPlayer().displayName)) {
            binding.id(R.id.player_name).gone(false);
            binding.id(R.id.player_name).text(bowler.getPlayer().displayName);
        } else {
            // INVISIBLE rather than gone keeps the name's space in the layout.
            binding.id(R.id.player_name).getView().setVisibility(View.INVISIBLE);
        }
        binding.id(R.id.player_name).clicked(this);
        binding.id(R.id.player_name).getView().setTag("" + bowler.getPlayer().id);
    }

    private void setEconomy() {

        if (bowler != null && bowler.getBowler() != null) {
            binding.id(R.id.status_info).gone(false);

            // If formatting throws NumberFormatException, the raw value is shown; otherwise an
            // economy of 5.5 shows as "ECON 5.50".
            String formattedEconomy = "" + bowler.getBowler().economy;
            try {
                formattedEconomy = String.format(Locale.getDefault(), "%.2f", Double.valueOf(bowler.getBowler().economy));
            } catch (NumberFormatException ex) {
            }

            binding.id(R.id.status_info).text("ECON " + formattedEconomy);

        } else {
            // INVISIBLE keeps the economy's space so the layout does not shift.
            binding.id(R.id.status_info).getView().setVisibility(View.INVISIBLE);
        }
    }

    private void setWicketInfo() {
        StringBuilder wrExpression = new StringBuilder();

        if (bowler != null && bowler.getBowler() != null) {

            // Both parts are built by concatenation, so the text reads wickets-runs; for example,
            // 2 wickets for 34 gives "2-34".
            String wickets = "" + bowler.getBowler().wicketsTaken;
            if (!TextUtils.isEmpty(wickets)) {
                wrExpression.append(bowler.getBowler().wicketsTaken);
                wrExpression.append("-");
            }

            String runs = "" + bowler.getBowler().runsConceded;
            if (!TextUtils.isEmpty(runs)) {
                wrExpression.append(bowler.getBowler().runsConceded);
            }

            binding.id(R.id.wr_info).gone(false);
            binding.id(R.id.wr_info_lbl).gone(false);
            binding.id(R.id.wr_info).text(wrExpression.toString());

        } else {
            binding.id(R.id.wr_info).gone(true);
            binding.id(R.id.wr_info_lbl).gone(true);
        }
    }

    @Override
    public void onCardClick(MatchSummary2 matchSummary2, CardData cardData) {
        // Null card data hides the card and leaves the stored bowler and host as they were.
        if (cardData == null) {
            binding.gone(true);
            return;
        }

        matchHost = matchSummary2;
        // The cast throws ClassCastException if the card data is any other CardData type.
        bowler = (MatchSummary2.BowlerCard) cardData;
        setCardTitle();
        setPlayerName();
        setEconomy();
        setOverInfo();
        setWicketInfo();
        // The replay control is never shown on this card.
        hideReplay();

        setPlayerIcon();
        binding.gone(false);
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_profile_current_bowler, this, true);
        binding = new ViewFinder(this);
        // Hidden until onCardClick receives card data.
        binding.gone(true);
    }

    public CurrentBowlersViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void hideReplay() {
        binding.id(R.id.replay).gone(true);
    }

    private void setCardTitle() {
        binding.id(R.id.card_title_bowler).text("Bowling");
    }

    @Override
    public void onClick(View view) {
        // Nothing happens if no match screen is stored or it has no card listener.
        if (matchHost != null) {
            if (matchHost.getCardListener() != null) {
                matchHost.getCardListener().onPlayerClick(bowler, view);
            }
        }
    }
}
