/*
 * A grid cell view that inflates its layout into itself and shows or hides an overlay container
 * depending on whether a Video is supplied.
 */
package au.com.belnebex.components.matchday.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.R;
import au.com.belnebex.api.model.Video;

public class MatchDayGridItemView extends RelativeLayout implements View.OnClickListener {

    private ViewFinder views;

    private OnClickListener clickListener;

    public MatchDayGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_match_day_grid_item, this, true);
        views = new ViewFinder(this);
    }


    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Hides the overlay first, then shows it only for a non-null Video. For example, passing null
     * after a Video hides the overlay again.
     */
    public void setupOverLay(Video bodyClass) {
        views.find(R.id.overlay_container).gone(true);
        if (bodyClass != null) {
            views.find(R.id.overlay_container).gone(false);
        }
    }
}
