/*
 * Score board view for the home screen that inflates its layout in every constructor. Its
 * bindMatch override is empty, so binding a match through BaseMatchView adds no data of its own to
 * the layout.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import au.com.belnebex.R;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.ui.helper.ViewFinder;

public class HomeScoreBoardView extends BaseMatchView {
    public HomeScoreBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HomeScoreBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeScoreBoardView(Context context) {
        super(context);
        init();
    }

    /**
     * Replaces the base init and only inflates the score board layout into this view.
     */
    @Override
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_match_score_board, this, true);
    }

    @Override
    protected void bindMatch(MatchController match, ViewFinder binder) {

    }
}
