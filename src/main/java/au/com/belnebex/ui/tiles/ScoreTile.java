/*
 * Match card tile that takes one column and one row. Its setup registers the tile with the
 * MatchController and then lets MatchCardView fill it from the same controller.
 */
package au.com.belnebex.ui.tiles;

import android.content.Context;
import android.util.AttributeSet;

import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.ui.view.MatchCardView;

public class ScoreTile extends MatchCardView implements MediaTile {

    public ScoreTile(Context context) {
        super(context);
    }

    public ScoreTile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScoreTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(MatchController matchController) {
        // The tile is registered with the controller before the inherited setup runs.
        matchController.registerView(this);
        super.setup(matchController);
    }

    @Override
    public int getColumns() {
        return 1;
    }

    @Override
    public int getRows() {
        return 1;
    }
}
