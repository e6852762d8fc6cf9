/*
 * Looks up the indicator's bar, ball label and over labels once, by id, under the root passed to
 * bind. The views are kept in final fields for callers to update directly.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.belnebex.R;

/**
 * View binding of layout omc__view_ball_bar_indicator (generated code, written out): the bar and
 * the over labels of the selected ball.
 */
public final class OmcViewBallBarIndicatorBinding {

    public final View root;
    public final ImageView ballBar;
    public final TextView ballLabel;
    public final View overBackground;
    public final TextView overLabel;
    public final TextView selectedOverLabel;
    public final TextView wicketOverLabel;

    /**
     * Each lookup searches only below root, and it gives null when the inflated layout has no view
     * with that id.
     */
    private OmcViewBallBarIndicatorBinding(View root) {
        this.root = root;
        ballBar = root.findViewById(R.id.ball_bar);
        ballLabel = root.findViewById(R.id.ball_label);
        overBackground = root.findViewById(R.id.over_background);
        overLabel = root.findViewById(R.id.over_label);
        selectedOverLabel = root.findViewById(R.id.selected_over_label);
        wicketOverLabel = root.findViewById(R.id.wicket_over_label);
    }

    /**
     * The only way to build the binding. The root must already be inflated from this layout.
     */
    public static OmcViewBallBarIndicatorBinding bind(View root) {
        return new OmcViewBallBarIndicatorBinding(root);
    }
}
