/*
 * Row that shows one statistic as a label and a value, inflated into itself on construction.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import au.com.belnebex.R;
import au.com.belnebex.ui.helper.ViewFinder;

public class ProfileStatsItem extends LinearLayout {

    private static final String TAG = ProfileStatsItem.class.getSimpleName();

    private ViewFinder viewBinder;

    public ProfileStatsItem(Context context) {
        super(context);
        init();
    }


    public ProfileStatsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProfileStatsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * hidden true calls gone(false) on the finder, and hidden false calls gone(true).
     */
    public void setStats(String lbl, String stats, boolean hidden){
        viewBinder.find(R.id.stat_lbl).text(lbl);
        viewBinder.find(R.id.stat_info).text(stats);
        viewBinder.gone(!hidden);
    }


    private void init(){
        // With this view as the root, the layout is attached to it, so the finder created next can
        // reach the stat label and the value.
        LayoutInflater.from(getContext()).inflate(R.layout.view_profile_stats_item, this);
        viewBinder = new ViewFinder(this);
    }
}
