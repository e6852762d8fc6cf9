/*
 * Custom horizontal bar that inflates its own layout into itself when constructed and passes
 * clicks on its children to an optional OnClickListener held in a field.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import au.com.belnebex.R;
import au.com.belnebex.ui.helper.ViewFinder;

public class ActionBarSwitchClubTeam extends LinearLayout implements
        View.OnClickListener {
    private ViewFinder viewBinder;
    private OnClickListener clickListener;

    public ActionBarSwitchClubTeam(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ActionBarSwitchClubTeam(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ActionBarSwitchClubTeam(Context context) {
        super(context);
        initView();
    }

    /**
     * Every constructor ends here, so the inflated children and the ViewFinder exist before any
     * caller can reach them.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.view_actionbar_switch_club_team, this);
        viewBinder = new ViewFinder(this);
        viewBinder.isVisible(true);
    }

    @Override
    public void onClick(View v) {
        // With no listener held, clicks are dropped without error.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
