/*
 * Renders one ball of match commentary: a result circle or dot marker, the comment text with an
 * optional ball label, a wicket header, over messages and a video play button. setCommentary is
 * the entry point. It stores the compact flag first, then calls setupBall, setupCommentText and,
 * outside compact mode, setupWicketHeader and setupNonBallComments, so those helpers read the flag
 * it has just set. All child lookups go through the ViewFinder built once in the constructor over
 * the inflated layout. An expanded placeholder ball in compact mode gets a green circle and swaps
 * the grey dot for a green one.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.core.AnalyticsTracker2;
import app.match.BallInfo;

import au.com.belnebex.R;
import au.com.belnebex.api.model.InningBatsmanWicket;
import au.com.belnebex.cricketv2.feature.player.profile.PlayerActivity;
import au.com.belnebex.util.BitmapUtils;
import au.com.belnebex.util.UrlBuilder;

import app.log.Logger;

import listeners.ClickListener;

public class CommentaryBallView extends RelativeLayout
{

    private static final String TAG = CommentaryBallView.class.getSimpleName();
    private ViewFinder binder;
    private ClickListener listener;
    /**
     * Set on each setCommentary call; setupBall and setupCommentText read it, so they must run
     * after it is assigned.
     */
    private boolean compact;

    public CommentaryBallView(final Context context)
    {
        super(context);
        initView();
    }

    /**
     * Tints the circle background with SRC_ATOP, so the shape's opaque pixels take the given
     * colour and its transparent areas stay transparent. Returns null if the drawable cannot be
     * loaded, and the caller then sets a null background.
     */
    private Drawable createCircleDrawable(int color)
    {

        Drawable background = BitmapUtils.getDrawable2(getContext(), R.drawable.bg_summary_ball_circle);
        if (background != null)
            background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return background;
    }

    private void initView()
    {
        // Inflates into this view as root, so the binder below can find every child id starting
        // from this.
        LayoutInflater.from(getContext()).inflate(R.layout.view_commentary_item_ball, this);
        this.binder = new ViewFinder(this);
    }

    /**
     * Does nothing when the ball has no summary stats. Otherwise it plays the ball's video through
     * them and records a replay screen path built from the over label, title, video id and
     * placeholder flag.
     */
    private static void openVideo(BallInfo ball, View v)
    {
        if (ball.getSummaryStats() != null)
        {
            ball.getSummaryStats().playVideo(ball.getVideoId(), null, v);

            AnalyticsTracker2.getInstance()
                    .trackScreen(UrlBuilder.replayVideoPath(ball.getOverLabel(),
                            ball.getTitle(), ball.getVideoId(), ball.isPlaceholder()));

        }
    }

    private void openPlayerProfile(InningBatsmanWicket wicket, BallInfo ball, View v)
    {
        // The player id becomes a string by concatenation with an empty string. Tab 0 is selected,
        // and the replay option follows the ball's show-videos flag.
        PlayerActivity.Companion.intentBuilder().setPlayerId("" + wicket.batsman.playerId).setPlayerName(wicket.name)
                .setVideoReplayFeature(ball.isShowVideos()).setSelectedTab(0).start(getContext());
    }

    /**
     * Shows the text through animateText and hides the ball label, showing it again only when
     * ballNumber is non-empty, so a blank label leaves no stale text. The divider is hidden at the
     * end, which undoes the setGone(false) that setCommentary applies before calling here.
     */
    private void setupCommentText(String commentText, final String ballNumber)
    {
        binder.find(R.id.txt_comments).setGone(false);
        animateText(commentText);

        binder.find(R.id.txt_ball_number).setGone(true);

        // Compact rows get fixed padding and exactly five lines (min and max both 5), so each row
        // has the same text height.
        if (compact)
        {
            binder.find(R.id.txt_comments).getView().setPadding(16, 16, 80, 4);
            TextView v = (TextView) binder.find(R.id.txt_comments).getView();
            v.setMaxLines(5);
            v.setMinLines(5);
        }


        if (!TextUtils.isEmpty(ballNumber))
        {
            binder.find(R.id.txt_ball_number).setGone(false).setText(ballNumber);
        }
        binder.find(R.id.ball_comments_divider).setGone(true);
    }

    private void setupWicketHeader(final InningBatsmanWicket wicket, final BallInfo ball)
    {

        boolean isWicket = ball.isWicket();

        // The header gets the dismissal together with the ball's wicket flag. Tapping it opens
        // that batsman's profile.
        binder.find(R.id.commentary_wicket_header).getViewAs(CommentaryWicketHeaderV2.class).bindWicket(wicket, isWicket);
        binder.find(R.id.commentary_wicket_header).setClickListener(v -> openPlayerProfile(wicket, ball, v));
    }

    /**
     * Picks the label and tint for the result circle. A wicket shows "W" and a 4 or 6 keeps its
     * digit; both are tinted with the value from getBallIndex(). A 0 becomes a bullet and switches
     * to the separate dot image. Any other result keeps its text in the default grey. For example,
     * a 6 whose getBallIndex() returns 0 becomes black at the check below.
     */
    private void setupBall(final BallInfo ball)
    {
        CharSequence score = String.valueOf(ball.getBallResult());
        boolean newStyleDot = false;
        int color = BitmapUtils.getColor2(this.getContext(), R.color.tab_pid_text_grey);

        if (ball.isWicket())
        {
            color = ball.getBallIndex();
            score = "W";
        }
        else if (score.toString().equalsIgnoreCase("4") ||
                score.toString().equalsIgnoreCase("6"))
        {
            color = ball.getBallIndex();
        }
        else if (score.toString().equalsIgnoreCase("0"))
        {
            score = "\u2022";
            newStyleDot = true;
        }

        // A zero colour int is fully transparent, so it is replaced by black.
        color = color == 0 ? Color.BLACK : color;
        if (!newStyleDot)
        {
            binder.find(R.id.img_dot_ball).setGone(true);

            binder.find(R.id.txt_circle).setText(score).setGone(false);

            // Compact rows draw every circle in black, whatever the result colour.
            if (compact)
            {
                binder.find(R.id.txt_circle).getView().setBackground(createCircleDrawable(Color.BLACK));
                binder.find(R.id.txt_circle).setTextColor(Color.BLACK);
            }
            else
            {
                binder.find(R.id.txt_circle).getView().setBackground(createCircleDrawable(color));
                binder.find(R.id.txt_circle).setTextColor(color);
            }


        }
        else
        {
            binder.find(R.id.img_dot_ball).setGone(false);
            // The circle is made INVISIBLE rather than gone, so it keeps its layout space while
            // the dot image shows.
            binder.find(R.id.txt_circle).setText(score).getView().setVisibility(View.INVISIBLE);
        }
    }

    private void setupNonBallComments(final BallInfo ball)
    {
        // Old sub-items are cleared first so a reused view does not pile up messages from earlier
        // balls. One SubCommentaryItemView is then added per over message, in order.
        binder.find(R.id.layout_non_ball_comments).removeAllViews();

        for (String overText : ball.getOverMessages())
        {

            SubCommentaryItemView subCommentaryItemView = new SubCommentaryItemView(getContext());
            subCommentaryItemView.setup(overText);
            binder.find(R.id.layout_non_ball_comments).addView(subCommentaryItemView);
        }
    }


    /**
     * A null ball is logged and ignored, and the view keeps whatever it showed before. compactView
     * must be non-null because it is unboxed into the field.
     */
    public void setCommentary(final BallInfo ball, Boolean compactView)
    {
        if (ball == null)
        {
            Logger.i(TAG, "commented ball is null");
            return;
        }

        this.compact = compactView;

        listener = ball.getSummaryStats();

        // The commentary HTML is reduced to plain text. If that text is empty, the circle,
        // comment, title and divider are hidden, and ball, comment and wicket setup are skipped.
        String commentText = String.valueOf(Html.fromHtml(ball.getCommentaryText()));

        if (!TextUtils.isEmpty(commentText))
        {
            binder.find(R.id.txt_circle).setGone(false);
            binder.find(R.id.txt_comments).setGone(false);
            binder.find(R.id.ball_comments_divider).setGone(false);

            setupBall(ball);
            setupCommentText(commentText, ball.getLabel());

            if (!compactView)
                setupWicketHeader(ball.getDismissal(), ball);
        }
        else
        {
            binder.find(R.id.txt_circle).setGone(true);
            binder.find(R.id.txt_comments).setGone(true);
            binder.find(R.id.txt_title).setGone(true);
            binder.find(R.id.ball_comments_divider).setGone(true);
        }

        // Both branches apply the same padding and five-line height, so every row ends up with
        // them whether it is compact or has video.
        if (ball.hasVideo())
        {

            binder.find(R.id.txt_comments).getView().setPadding(16, 16, 80, 4);
            TextView v = (TextView) binder.find(R.id.txt_comments).getView();
            v.setMaxLines(5);
            v.setMinLines(5);
        }
        else
        {
            binder.find(R.id.txt_comments).getView().setPadding(16, 16, 80, 4);
            TextView v = (TextView) binder.find(R.id.txt_comments).getView();
            v.setMaxLines(5);
            v.setMinLines(5);
        }


        // The play button is made invisible, not gone, when there is no video, so its space is
        // kept. The click handler is attached only when the ball has video.
        binder.find(R.id.ball_video_play_green).setInvisible( !ball.hasVideo());
        if (ball.hasVideo())
        {


            binder.find(R.id.ball_video_play_green).setClickListener(v -> openVideo(ball, v));
        }

        // The green dot starts hidden and is shown only in the expanded-placeholder branch below.
        binder.find(R.id.img_dot_ball_green).setGone(true);
        if (!compactView)
            setupNonBallComments(ball);
        else if (ball.isPlaceholder() && ball.isExpanded())
        {

            binder.find(R.id.txt_circle).getView().setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.bg_summary_ball_circle_green));
            binder.find(R.id.txt_circle).setTextColor(ContextCompat.getColor(this.getContext(), R.color.white));


            // The grey dot is visible only when setupBall took the dot-ball path, so only dot
            // balls swap to the green dot.
            if (binder.find(R.id.img_dot_ball).getView().getVisibility() == View.VISIBLE)
            {
                binder.find(R.id.img_dot_ball_green).setGone(false);
                binder.find(R.id.img_dot_ball).setGone(true);
            }

        }
    }


    /**
     * Sets the text and dims the label and all four dot views to 0.2 alpha. It then runs a 1 ms
     * alpha animation that stays at 0.2, and the end action restores every view to full opacity,
     * giving a brief flash. The views are looked up before the Runnable so it can capture them,
     * and each id must resolve to the cast type.
     */
    public void animateText(String commentText)
    {

        TextView txtLabel = (TextView) binder.find(R.id.txt_comments).getView();


        FrameLayout greenDotFL = (FrameLayout) binder.find(R.id.img_dot_ball_green).getView();
        FrameLayout dotFL = (FrameLayout) binder.find(R.id.img_dot_ball).getView();

        ImageView dotIV = (ImageView) binder.find(R.id.dot_ball).getView();
        ImageView dotGrayIV = (ImageView) binder.find(R.id.dot_ball_green).getView();

        txtLabel.setAlpha(0.2f);
        dotFL.setAlpha(0.2f);
        dotIV.setAlpha(0.2f);
        dotGrayIV.setAlpha(0.2f);
        greenDotFL.setAlpha(0.2f);

        txtLabel.setText(commentText);
        txtLabel.animate().alpha(0.2f).setDuration(1).setStartDelay(0).withEndAction(new Runnable()
        {
            @Override
            public void run()
            {
                txtLabel.setAlpha(1f);
                dotFL.setAlpha(1f);
                dotIV.setAlpha(1f);
                dotGrayIV.setAlpha(1f);
                greenDotFL.setAlpha(1f);
            }
        });
    }

}
