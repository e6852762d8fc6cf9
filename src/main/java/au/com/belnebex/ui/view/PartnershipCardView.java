/*
 * Shows a batting partnership card: each batsman's name, score, balls, strike rate, photo and
 * run-share bar, the strike indicators and a partnership summary line. onCardClick is the binding
 * entry point. It stores the host summary and card and builds the ViewFinder, then binds the
 * title, indicators, both batsmen and the partnership line, so no bind helper can run before it.
 * The host's getOversLimit() value serves as the tint for the indicators and progress bars; while
 * it is zero, the bars are not updated. Taps on a photo or a name are forwarded with the card to
 * the host's card listener.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.match.MatchSummary2;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.CardData;
import au.com.belnebex.api.model.azure.InningBatsman;
import au.com.belnebex.util.FadeInNetworkImageView;

import java.util.Locale;

public class PartnershipCardView extends RelativeLayout implements View.OnClickListener, CardClickListener
{

    private MatchSummary2 host;
    private MatchSummary2.PartnershipCard card;
    private ViewFinder binder;
    /**
     * The last tint applied to the strike indicators. 0 means none has been applied yet, and the
     * field only ever takes a non-zero value, which lets an unchanged colour skip re-tinting.
     */
    private int battingColor=0;

    public PartnershipCardView(Context context)
    {
        super(context);
        initView();
    }

    /**
     * Returns one batsman's runs as a truncated whole percentage of the partnership total. For
     * example, 30 and 20 runs in a 60-run stand give 50 for the left batsman and 33 for the right
     * (20*100.0/60 = 33.3). It returns 0 when there is no partnership or neither player has runs.
     */
    private int getRunShare(boolean left)
    {
        if (card.getPartnership() == null)
            return 0;
        int p1 = card.getPartnership().firstPlayerRunsScored;
        int p2 = card.getPartnership().secondPlayerRunsScored;
        int team = card.getPartnership().totalRunsScored;
        if (p1 + p2 > 0)
            return (int) ((left ? p1 : p2) * 100.0 / team);
        else
            return 0;
    }

    private void updateBattingIndicators()
    {
        // tint the strike indicators whenever the batting colour changes
        if (host.getOversLimit() != 0 && battingColor != host.getOversLimit())
        {
            battingColor = host.getOversLimit();

            ImageView ll = binder.find(R.id.left_batting_indicator).getViewAs(ImageView.class);
            // The old filter is cleared before the MULTIPLY tint with the new colour is applied.
            ll.clearColorFilter();
            ll.setColorFilter(battingColor, PorterDuff.Mode.MULTIPLY);


            ImageView lr = binder.find(R.id.right_batting_indicator).getViewAs(ImageView.class);
            lr.clearColorFilter();
            lr.setColorFilter(battingColor, PorterDuff.Mode.MULTIPLY);

        }

        // only the indicator of the batsman on strike stays visible
        if (battingColor == 0 || card.getPartnership() == null)
        {
            binder.find(R.id.left_batting_indicator).setGone(true);
            binder.find(R.id.right_batting_indicator).setGone(true);
        }
        else
        {
            // Each flag is checked on its own, so both indicators or neither may show, depending
            // on the data.
            binder.find(R.id.left_batting_indicator).setGone(!card.getPartnership().firstPlayerIsOnStrike);
            binder.find(R.id.right_batting_indicator).setGone(!card.getPartnership().secondPlayerIsOnStrike);
        }
    }




    /**
     * getLeftBatsman never returns null, so the block always runs; a missing batsman shows zero
     * runs and zero balls. The photo and the name both get the player id as a string tag, and
     * onClick passes the tapped view on to the listener.
     */
    private void bindLeftBatsman()
    {
        binder.find(R.id.left_batsman_name).setText(card.getFirstPlayer().displayName);

        InningBatsman batsman = getLeftBatsman();
        if (batsman != null)
        {
            String strikerate = "SR " + batsman.strikeRate;
            binder.find(R.id.left_batsman_sr).setText(strikerate);
            binder.find(R.id.left_batsman_score).setText("" + batsman.runsScored);
            binder.find(R.id.left_batsman_balls).setText("(" + batsman.ballsFaced + ")");

            ProgressView progressLeft = binder.find(R.id.progress_left).getViewAs(ProgressView.class);
            // The share bar is updated only when the host colour is non-zero. The left bar draws
            // with direction true and the right with false.
            if (host.getOversLimit() != 0)
                progressLeft.setProgressWithDirection(getRunShare(true), host.getOversLimit(), true);

            FadeInNetworkImageView playerImage = binder.find(R.id.left_batsman).getViewAs(FadeInNetworkImageView.class);
            playerImage.setDefaultImageResId(R.drawable.player_generic);

            // With a URL, the image loads over the tab background colour. Without one, the URL is
            // set to null and the generic player drawable becomes the background.
            if (!TextUtils.isEmpty(card.getFirstImageUrl()))
            {
                playerImage.setImageUrl(card.getFirstImageUrl(), CricketApp.getImageLoader());
                playerImage.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
            }
            else
            {
                playerImage.setImageUrl(null, CricketApp.getImageLoader());
                playerImage.setBackgroundResource(R.drawable.player_generic);
            }

            playerImage.setTag(card.getFirstPlayer().id + "");


            binder.find(R.id.left_batsman).setClickListener(this);

            binder.find(R.id.left_batsman_name).setClickListener(this);
            binder.find(R.id.left_batsman_name).getView().setTag(card.getFirstPlayer().id + "");


        }
    }

    /**
     * Returns early when there is no partnership, which leaves the previous text. Otherwise it
     * formats runs, balls and run rate (two decimals in the default locale, so 7.5 becomes "7.50")
     * into the partnership info string.
     */
    private void bindPartnership()
    {

        if (card.getPartnership() == null)
            return;
        // set content
        String runs = card.getPartnership().totalRunsScored + "";
        String balls = card.getPartnership().totalBallsFaced + "";
        double rpo = card.getPartnership().runrate;
        String sRpo = String.format(Locale.getDefault(), "%.2f", rpo);
        String info = getResources().getString(R.string.text_partnership_info, runs, balls,
                sRpo);
        binder.find(R.id.partnership_score).setText(info);
    }

    /**
     * Mirrors bindLeftBatsman for the second player, using the right-hand views and bar direction
     * false.
     */
    private void bindRightBatsman()
    {

        binder.find(R.id.right_batsman_name).setText(card.getSecondPlayer().displayName);

        InningBatsman batsman = getRightBatsman();
        if (batsman != null)
        {

            String strikerate = "SR " + batsman.strikeRate;
            binder.find(R.id.right_batsman_sr).setText(strikerate);
            binder.find(R.id.right_batsman_score).setText("" + batsman.runsScored);
            binder.find(R.id.right_batsman_balls).setText("(" + batsman.ballsFaced + ")");

            ProgressView progressLeft = binder.find(R.id.progress_right).getViewAs(ProgressView.class);
            if (host.getOversLimit() != 0)
                progressLeft.setProgressWithDirection(getRunShare(false), host.getOversLimit(), false);

            FadeInNetworkImageView playerImage = binder.find(R.id.right_batsman).getViewAs(FadeInNetworkImageView.class);
            playerImage.setDefaultImageResId(R.drawable.player_generic);
            if (!TextUtils.isEmpty(card.getSecondImageUrl()))
            {
                playerImage.setImageUrl(card.getSecondImageUrl(), CricketApp.getImageLoader());
                playerImage.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
            }
            else
            {
                playerImage.setImageUrl(null, CricketApp.getImageLoader());
                playerImage.setBackgroundResource(R.drawable.player_generic);
            }

            playerImage.setTag(card.getSecondPlayer().id + "");


            binder.find(R.id.right_batsman).setClickListener(this);
            binder.find(R.id.right_batsman_name).setClickListener(this);
            binder.find(R.id.right_batsman_name).getView().setTag(card.getSecondPlayer().id + "");
        }
    }

    /**
     * Falls back to a new batsman with zeroed counters who is not on strike when the card has
     * none, so callers never get null.
     */
    private InningBatsman getLeftBatsman()
    {
        InningBatsman batsman = card.getBatsman();

        if (batsman == null)
        {

            batsman = new InningBatsman();
            batsman.ballsFaced = 0;
            batsman.runsScored = 0;
            batsman.foursScored = 0;
            batsman.sixesScored = 0;
            batsman.isOnStrike=false;
        }

        return batsman;
    }

    private InningBatsman getRightBatsman()
    {

        InningBatsman batsman = card.getSecondBatsman();

        if (batsman == null)
        {

            batsman = new InningBatsman();
            batsman.ballsFaced = 0;
            batsman.runsScored = 0;
            batsman.foursScored = 0;
            batsman.sixesScored = 0;
            batsman.isOnStrike=false;
        }
        return batsman;
    }


    /**
     * Rebuilds the ViewFinder on every bind. host and card are assigned first because every helper
     * below reads them.
     */
    @Override
    public void onCardClick(MatchSummary2 host, CardData data)
    {
        this.host = host;
        this.card = (MatchSummary2.PartnershipCard) data;
        binder = new ViewFinder(this);

        bindTitle();            // partnership title

        updateBattingIndicators();

        bindLeftBatsman();      // first player
        bindRightBatsman();     // second player

        bindPartnership();
    }


    @Override
    public void onClick(View v)
    {
        // Ignored when nothing has been bound yet or the host has no listener. Otherwise the card
        // is passed on together with the tapped view, which carries the player id tag.
        MatchSummary2 host = this.host;
        if (host != null && host.getCardListener() != null)
            this.host.getCardListener().onCardItemClick(card, v);
    }

    private void bindTitle()
    {
        // The title text is set, but the view is then hidden.
        binder.find(R.id.card_title).setTextResource(R.string.lbl_partnership).setGone(true);
    }

    protected void initView()
    {
        // Inflates with attachToRoot true, so the layout's children become children of this view
        // and ViewFinder(this) can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_profile_partnership, this, true);
    }

}
