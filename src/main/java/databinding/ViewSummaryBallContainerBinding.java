package databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.belnebex.R;
import au.com.belnebex.ballbyball.BallBarIndicatorView;

import org.lucasr.twowayview.TwoWayView;

/**
 * View binding of layout omc__view_summary_ball_container (generated code, written out) under
 * the field names its caller uses: b the ball strip, c the selected ball's indicator, e the
 * scroller of the ball's commentary, f the commentary row, g the innings spinner, i the over
 * title.
 */
public final class ViewSummaryBallContainerBinding {

    public final View root;
    public final TwoWayView b;
    public final BallBarIndicatorView c;
    public final HorizontalScrollView e;
    public final LinearLayout f;
    public final Spinner g;
    public final TextView i;

    private ViewSummaryBallContainerBinding(View root) {
        this.root = root;
        b = root.findViewById(R.id.ball_strip);
        c = root.findViewById(R.id.ball_indicator);
        e = root.findViewById(R.id.ball_commentary_scroll);
        f = root.findViewById(R.id.ball_commentary_row);
        g = root.findViewById(R.id.innings_spinner);
        i = root.findViewById(R.id.over_title);
    }

    public static ViewSummaryBallContainerBinding bind(View root) {
        return new ViewSummaryBallContainerBinding(root);
    }
}
