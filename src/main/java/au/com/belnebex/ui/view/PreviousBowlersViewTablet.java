/*
 * Tablet card for previously shown bowlers that reuses CurrentBowlersViewTablet and changes only
 * its layout and its title handling.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import au.com.belnebex.R;
import au.com.belnebex.ui.helper.ViewFinder;

public class PreviousBowlersViewTablet extends CurrentBowlersViewTablet {


    public PreviousBowlersViewTablet(Context context) {
        super(context);
    }

    public PreviousBowlersViewTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviousBowlersViewTablet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Swaps in the previous-bowler layout, assigns the inherited finder and starts in the gone
     * state.
     */
    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_profile_previous_bowler, this, true);
        finder = new ViewFinder(this);
        finder.gone(true);
    }

    /**
     * Left empty, so no title is set for this card.
     */
    @Override
    protected void setupTitle() {
    }
}
