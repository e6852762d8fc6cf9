/*
 * Inflates one fall-of-wicket row into itself at construction and fills it from an
 * InningBatsmanWicket on each bind.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.R;
import au.com.belnebex.api.model.InningBatsmanWicket;

public class FallOfWicketView extends RelativeLayout {

    private au.com.belnebex.ui.helper.ViewFinder viewHolder;

    public FallOfWicketView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Attached to this view, so the ViewFinder built next can find the row's children.
        LayoutInflater.from(getContext()).inflate(au.com.belnebex.R.layout.view_fall_of_wicket, this, true);
        viewHolder = new ViewFinder(this);
    }

    public View bindWicket(InningBatsmanWicket wicket) {
        // Example: over 12.3, order 3 and runs 85 give "<name> (12.3 ov)" and "3-85". It returns
        // itself so callers can add it directly.
        viewHolder.findView(au.com.belnebex.R.id.txt_player_over).setText(wicket.name + " (" + wicket.wicket.overBallDisplay + " ov)");
        viewHolder.findView(au.com.belnebex.R.id.wicket_info).setText(wicket.wicket.order + "-" + wicket.wicket.runs);
        return this;
    }

}
