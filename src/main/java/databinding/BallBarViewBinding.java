/*
 * Looks up each view of one ball bar once, by id, under the root passed to bind. The views are
 * kept in final fields, so callers avoid repeated findViewById calls.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.belnebex.R;

/**
 * View binding of layout omc__view_ball_bar (generated code, written out): the views of one bar
 * of the ball strip.
 */
public final class BallBarViewBinding {

    public final View root;
    public final ImageView ballBar;
    public final TextView ballLabel;
    public final ImageView blinkIndicator;
    public final View overDivider;
    public final TextView overLabel;

    /**
     * findViewById returns null for an id that is absent from the inflated layout, so a field is
     * null if the layout lacks that view.
     */
    private BallBarViewBinding(View root) {
        this.root = root;
        ballBar = root.findViewById(R.id.ball_bar);
        ballLabel = root.findViewById(R.id.ball_label);
        blinkIndicator = root.findViewById(R.id.blink_indicator);
        overDivider = root.findViewById(R.id.over_divider);
        overLabel = root.findViewById(R.id.over_label);
    }

    public static BallBarViewBinding bind(View root) {
        return new BallBarViewBinding(root);
    }
}
