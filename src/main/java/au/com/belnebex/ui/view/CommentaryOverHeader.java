/*
 * Header for one over of ball-by-ball commentary. bind fills an over summary from the over's
 * comments, shows the bowler's portrait and name, and makes the header open the bowler's profile.
 * setup walks every comment of every ball, summing runs and counting wickets while keeping the
 * highest comment.wickets and team-score values seen, then writes "OVER n" and a summary line. The
 * click handler reads the match, series and team ids from the over's first ball commentary, so a
 * profile opens only when that entry exists and a bowler is known.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.match.BallCommentary;
import au.com.belnebex.api.controller.match.CommentedOver2;
import au.com.belnebex.api.model.Comment;
import au.com.belnebex.api.model.CommentedBall;
import au.com.belnebex.api.model.LiveMatchResponse;
import au.com.belnebex.ui.PlayerProfileActivity;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.util.BitmapUtils;
import au.com.belnebex.util.FadeInNetworkImageView;

import app.log.Logger;

import java.util.Iterator;

public class CommentaryOverHeader extends RelativeLayout {
    private static final String TAG = CommentaryOverHeader.class
            .getSimpleName();
    private ViewFinder viewBinder;
    private String overName;
    private Context context;

    public CommentaryOverHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public CommentaryOverHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CommentaryOverHeader(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.view_commentary_over_header, this, true);
        viewBinder = new ViewFinder(this);
    }

    public void bind(CommentedOver2 over, LiveMatchResponse.Bowler bowler) {
        // setup returns early on a null over, but the bowler steps after it still run.
        setup(over);
        setupBowlerImage(bowler);
        setupBowlerName(bowler);
        setupOverClick(over, bowler);
    }

    public void setup(CommentedOver2 commentedOver) {
        if (commentedOver == null) {
            Logger.log(TAG, "commented over is null");
            return;
        }

        // store over name for future usage
        overName = commentedOver.getName();

        // -1 marks the pre-game commentary
        if (commentedOver.getIndex() == -1) {
            viewBinder.bind(R.id.txt_over_number).setTextRes(
                    R.string.commentary_pregame);
            viewBinder.isVisible(true);
        } else {
            viewBinder.isVisible(false);
            int run = 0;
            int wicket = 0;
            int score = 0;
            int over = 0;
            for (Iterator<CommentedBall> itr = commentedOver.getOverData()
                    .balls.iterator(); itr.hasNext(); ) {
                CommentedBall ball = itr.next();
                for (Comment comment : ball.comments) {
                    try {
                        // All three parses share one try, so a non-numeric wickets value also
                        // skips that comment's score and runs checks, but the wicket count below
                        // still runs.
                        if (!TextUtils.isEmpty(comment.wickets) && Integer.parseInt(comment.wickets) > over) {
                            over = Integer.parseInt(comment.wickets);
                        }
                        if (!TextUtils.isEmpty(comment.battingTeamScore) && Integer.parseInt(comment.battingTeamScore) > score) {
                            score = Integer.parseInt(comment.battingTeamScore);
                        }
                        // Runs are summed, not maximised. Only positive values count, and comments
                        // whose ballType is "NonBallComment" are left out.
                        if (!TextUtils.isEmpty(comment.runs) &&
                                Integer.parseInt(comment.runs) > 0 && !comment.ballType.equalsIgnoreCase("NonBallComment")) {
                            run += Integer.parseInt(comment.runs);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Fall-of-wicket comments add to the wicket count unless their ballType is
                    // "NonBallComment"; ballType must be non-null at this point.
                    if (comment.isFallOfWicket && !comment.ballType.equalsIgnoreCase("NonBallComment")) {
                        wicket++;
                    }
                }
            }
            viewBinder.bind(R.id.txt_over_number).setText(
                    "OVER " + commentedOver.getOverNumber());
            // For example, run 7, wicket 1, overName "X", over 3 and score 145 give "7 Runs, 1
            // Wicket. X: 3-145". With no wickets the middle clause is dropped, giving "7 Runs, X:
            // 3-145".
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(run).append(" Runs, ");
            if (wicket > 0) {
                stringBuilder.append(wicket).append(" Wicket. ");
            }
            stringBuilder.append(overName).append(": ").append(over).append
                    ("-").append(score);
            viewBinder.bind(R.id.txt_over_summary).setText(stringBuilder.toString());
        }
    }

    private void setupBowlerImage(LiveMatchResponse.Bowler bowler) {
        ImageView imageView = viewBinder.bind(R.id.circular_crop_img)
                .view(ImageView.class);
        // The old filter is cleared before the grey multiply, so repeated binds do not stack
        // tints.
        imageView.clearColorFilter();
        imageView.setColorFilter((BitmapUtils.getColor(getContext(),
                R.color.sb_grey_bg)), PorterDuff.Mode.MULTIPLY);
        FadeInNetworkImageView view = viewBinder.bind(R.id.player_icon).view(
                FadeInNetworkImageView.class);
        if (bowler != null && !TextUtils.isEmpty(bowler.imageURL)) {
            view.setImageUrl(bowler.imageURL, CricketApp.getImageLoader());
            view.setBackgroundColor(
                    getResources().getColor(R.color.tab_pid_text_bg));
        } else {
            // Without a bowler image, a null URL is passed in place of one and the generic player
            // drawable becomes the background.
            view.setImageUrl(null, CricketApp.getImageLoader());
            view.setBackgroundResource(R.drawable.player_generic);
        }
    }

    private void setupBowlerName(LiveMatchResponse.Bowler bowler) {
        // Falls back to the label "Bowler:" when there is no bowler or the name is empty.
        String bowlingName = bowler != null
                && !TextUtils.isEmpty(bowler.name) ? bowler.name : "Bowler:";
        viewBinder.bind(R.id.player_name).setText(bowlingName);
    }

    private void setupOverClick(final CommentedOver2 over,
                                final LiveMatchResponse.Bowler bowler) {
        // The lambda captures this bind's over and bowler, and binding again replaces the
        // listener.
        viewBinder.bind(R.id.over_header).setOnClick(view -> onOverClicked(over, bowler, view));
    }

    private void onOverClicked(CommentedOver2 over, LiveMatchResponse.Bowler bowler, View v) {
        // Only the first ball commentary supplies the match, series, team and match-type values. A
        // null or empty list leaves ballCommentary null, and the click does nothing.
        BallCommentary ballCommentary = (over.getBallCommentaries() != null && over.getBallCommentaries().size() > 0)
                ? (BallCommentary) over.getBallCommentaries().get(0) : null;
        if (ballCommentary != null && bowler != null) {
            // The id is turned into a string with + "", e.g. 88 becomes "88".
            PlayerProfileActivity.newBuilder().playerId(bowler.id + "")
                    .matchId(ballCommentary.getMatchId())
                    .seriesId(ballCommentary.getSeriesId())
                    .teamId(ballCommentary.getTeamId())
                    .matchType(ballCommentary.getMatchType()).tab(1)
                    .start(getContext());
        }
    }
}
