/*
 * A ScoreBoardView that supplies its own two-by-one summary layout by overriding inflateLayout.
 * Its constructors only pass their arguments to the superclass.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import au.com.belnebex.R;

public class TwoByOneScoreBoardViewSummary extends ScoreBoardView {

    public TwoByOneScoreBoardViewSummary(Context context, AttributeSet inAttrs, int defStyle) {
        super(context, inAttrs, defStyle);
    }

    public TwoByOneScoreBoardViewSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoByOneScoreBoardViewSummary(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout() {
        // Inflates the two-by-one layout with attachToRoot set to true, so its views are added as
        // children of this view.
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_match_score_board_two_by_one, this, true);
    }

}
