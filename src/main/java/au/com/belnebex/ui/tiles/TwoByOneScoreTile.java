/*
 * ScoreTile variant that takes two columns and one row, with its own layout and scoreboard view.
 * The header is styled by the parent only for live matches and hidden otherwise. Child views
 * cannot take focus, so the tile acts as a single focus target.
 */
package au.com.belnebex.ui.tiles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import au.com.belnebex.R;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.ui.view.TwoByOneScoreBoardView;

public class TwoByOneScoreTile extends ScoreTile implements MediaTile {

    public TwoByOneScoreTile(Context context) {
        super(context);
    }

    public TwoByOneScoreTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoByOneScoreTile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.match_card_view_two_by_one, this, true);
        setBackgroundResource(R.color.white);

        // FOCUS_BLOCK_DESCENDANTS stops child views from taking focus, so focus stays on the tile
        // itself.
        this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    protected void setupHeaderBackground(MatchController controller, ViewFinder vf) {
        // For matches that are not live, the header view is hidden instead of being styled by
        // MatchCardView.
        if (controller.isLive()) {
            super.setupHeaderBackground(controller, vf);
        } else {
            vf.find(R.id.view_header).gone(true);
        }
    }

    @Override
    protected void setupScoreBoard(MatchController controller, ViewFinder vf) {
        // Replaces the inherited scoreboard setup: the board view from the two-by-one layout is
        // cast to TwoByOneScoreBoardView and given the controller directly.
        vf.find(R.id.layout_match_score_board).as(TwoByOneScoreBoardView.class).setup(controller);
    }

    @Override
    public int getColumns() {
        return 2;
    }

    @Override
    public int getRows() {
        return 1;
    }
}
