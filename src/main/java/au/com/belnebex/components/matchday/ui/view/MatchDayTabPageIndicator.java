/*
 * A tab strip extending CTabPageIndicator that adds an optional extra item to the left of the
 * tabs. initContainer overrides the parent hook: it builds a horizontal LinearLayout holding the
 * inflated tab item, followed by the inherited tabContainer. setMoreClickListener shows or hides
 * that item and routes its taps to a stored listener.
 */
package au.com.belnebex.components.matchday.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.belnebex.R;
import au.com.belnebex.ui.view.CTabPageIndicator;

public class MatchDayTabPageIndicator extends CTabPageIndicator {

    private LinearLayout container;

    private View tabItem;

    private OnClickListener clickListener;

    public MatchDayTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void dispatchClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    private void addTabItem() {
        // Inflated with a null parent, so layout attributes on the XML root are ignored, and
        // addView gives the item default layout params.
        tabItem = LayoutInflater.from(getContext()).inflate(R.layout.match_day_tab_item, null, false);
        container.addView(tabItem);
    }

    @Override
    protected void initContainer() {
        exactlyMode = MeasureSpec.AT_MOST;

        //-- setup container
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        // The container's height comes from the scorecard tab dimension, and its width wraps the
        // tab item plus the tabs.
        addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.scorecard_tabview_height)));

        addTabItem();
        // tabContainer is added after the tab item, so the tabs sit to its right and fill the
        // container's height.
        container.addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Relies on tabItem having been created by initContainer. A null listener only hides the item;
     * the earlier clickListener and click handler stay set.
     */
    public void setMoreClickListener(OnClickListener onClickListener) {
        if (onClickListener != null) {
            tabItem.setVisibility(VISIBLE);
            clickListener = onClickListener;

            tabItem.setOnClickListener(view -> dispatchClick(view));
        } else {
            tabItem.setVisibility(GONE);
        }
    }
}
