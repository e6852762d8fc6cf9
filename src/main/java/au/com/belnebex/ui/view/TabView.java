/*
 * Draws one bottom-menu tab and forwards taps and long presses to the listeners set on it. setTab
 * stores the tab and redraws it, highlighting it when TabHandler's selected tab matches by id;
 * updateView reads tab, so setTab must come before any other redraw. initViews runs before
 * viewFinder is created and so only inflates the layout.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.R;
import au.com.belnebex.util.TabHandler;
import au.com.belnebex.util.TabHandler.Tab;
import au.com.belnebex.util.TabHandler.OnTabChangedListener;
import au.com.belnebex.util.TabHandler.OnTabSelectedListener;

import app.core.AnalyticsTracker2;

@SuppressWarnings("deprecation")
public class TabView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {

    private ViewFinder viewFinder;
    private Tab tab;
    private OnTabSelectedListener tabListener;
    private OnTabChangedListener tabLongPressListener;

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        viewFinder = new ViewFinder(this);
    }

    private boolean isSelectedTab() {
        // A tab is shown selected only if the globally selected tab's id is no higher than
        // TAB_NEWS's id and equals this tab's id; when the selected tab lies above TAB_NEWS no tab
        // is highlighted.
        return tab != null
                && TabHandler.getInstance().getSelectedTab().mTabId <= Tab.TAB_NEWS.mTabId
                && TabHandler.getInstance().getSelectedTab().mTabId == tab.mTabId;
    }

    public void updateView() {
        boolean isSelectedTab = isSelectedTab();
        int selectedColor = isSelectedTab ? getResources().getColor(R.color.forest_green)
                : getResources().getColor(R.color.bottom_menu_default);
        viewFinder.find(R.id.txt_tab_title).setGone(false);
        TextView text = viewFinder.find(R.id.txt_tab_title).castTo(TextView.class);
        text.setText(tab.mTextId);
        text.setTextColor(selectedColor);

        int tabResourceId = isSelectedTab ? tab.mSelectedImageId : tab.mNormalImgId;
        ImageView img = viewFinder.find(R.id.img_tab).castTo(ImageView.class);
        img.setImageResource(tabResourceId);
        // Clearing any color filter lets the selected or normal drawable show its own colors.
        img.clearColorFilter();
    }

    @Override
    public void onClick(View v) {
        if (tabListener != null) {
            tabListener.onTabSelected(tab);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (tabLongPressListener != null) {
            tabLongPressListener.onTabChanged(tab);
        }
        // Returning false leaves the long press unconsumed, so Android may still treat the release
        // as a click.
        return false;
    }

    public void setTab(Tab tab) {
        this.tab = tab;
        updateView();
    }

    public void setTabListner(OnTabSelectedListener tabListner) {
        this.tabListener = tabListner;
        viewFinder.setClickListener(this);

        // This analytics event is sent each time a listener is registered, not on each press.
        AnalyticsTracker2.getInstance()
                .trackEvent("UI Action", "Tab Press", "app/series/short");
    }

    public void setTabLongPressListner(OnTabChangedListener tabLongPressListener) {
        this.tabLongPressListener = tabLongPressListener;
        viewFinder.setLongClickListener(this);

        AnalyticsTracker2.getInstance()
                .trackEvent("UI Action", "Tab Press", "app/series/long");
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_bottom_menubar, this, true);
    }
}
