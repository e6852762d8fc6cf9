/*
 * Renders one over of cricket commentary: a header line plus one CommentaryBallView per ball.
 * setup fills the header from the CommentaryOver and its InningOver totals, then rebuilds the ball
 * list, so it can be called again on the same view. A null over only logs and leaves the view as
 * it is.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.InningOver;

import app.match.BallInfo;
import app.match.CommentaryOver;

import app.log.Logger;

public class CommentaryOverView extends LinearLayout {
    private static final String TAG = CommentaryOverView.class.getSimpleName();
    private ViewFinder viewFinder;
    private String overLabel;
    private Context context;

    public CommentaryOverView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_commentary_over, this);
        setOrientation(LinearLayout.VERTICAL);
        viewFinder = new ViewFinder(this);
        // Hides the item_ad child that the inflated layout contains.
        viewFinder.find(R.id.item_ad).setGone(true);
        viewFinder = new ViewFinder(this);
    }

    public void setup(CommentaryOver commentaryOver) {
        if (commentaryOver == null) {
            Logger.i(TAG, "commented over is null");
            return;
        }

        overLabel = commentaryOver.getLabel();
        // Over index 0 is the pregame block: it gets a fixed header with no score, though its
        // balls are still listed below.
        if (commentaryOver.getOverIndex() == 0) {
            viewFinder.find(R.id.txt_header).setTextRes(R.string.commentary_pregame);
        } else {
            InningOver inningOver = commentaryOver.getInningOver();
            String overChecker = overLabel;
            int totalRuns = inningOver.totalInningRuns;
            int totalWickets = inningOver.totalInningWickets;
            int wickets = inningOver.wickets;
            StringBuilder builder = new StringBuilder();
            // The format pattern is the commentary_over resource followed by the label and the
            // innings wickets-runs, with the over number as the format argument; for label "A", 2
            // wickets and 145 runs the tail reads "A 2-145".
            String summary = String.format(context.getString(R.string.commentary_over) + "  " + overChecker  + " " +totalWickets + "-" + totalRuns, commentaryOver.getOverNumber());
            builder.append(summary);
            builder.append("  ");
            summary = String.format(context.getString(R.string.commentary_over_runs), "" + inningOver.totalRuns);
            builder.append(summary);

            // The wickets segment is added only when inningOver.wickets is above zero, so
            // otherwise the header ends with the runs segment.
            if (wickets > 0) {
                builder.append("  ");
                summary = String.format(context.getString(R.string.commentary_over_wickets), "" + wickets);
                builder.append(summary);
            }

            viewFinder.find(R.id.txt_header).setText(builder.toString());
        }

        // Clearing first keeps a repeated setup from stacking a second copy of the ball rows.
        viewFinder.find(R.id.layout_comments).removeAllViews();
        for (BallInfo ball : commentaryOver.getBalls()) {
            CommentaryBallView ballView = new CommentaryBallView(getContext());
            ballView.setup(ball, false);
            viewFinder.find(R.id.layout_comments).addView(ballView);
        }
    }

}
