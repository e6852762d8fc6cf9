/*
 * Compound tablet view that inflates the bowlers match-summary detail layout into itself from any
 * of the three standard view constructors. It keeps a ViewFinder over the inflated result.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import au.com.belnebex.R;
import au.com.belnebex.ui.helper.ViewFinder;

public class MatchSummaryScoresPlayerTabletView extends RelativeLayout {


    private ViewFinder viewBinder;


    public MatchSummaryScoresPlayerTabletView(Context context) {
        super(context);
        init();
    }

    public MatchSummaryScoresPlayerTabletView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatchSummaryScoresPlayerTabletView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * Attaches the layout to this view first and only then creates the ViewFinder, so the finder
     * is built over children that already exist.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_match_summary_detail_bowlers, this, true);
        viewBinder = new ViewFinder(this);
    }


}
