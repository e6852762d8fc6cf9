/*
 * Holds process-wide tab bar state: the selected tab, enabled and visible flags, and a background
 * colour. The single instance is created on the first getInstance call and reused after that. The
 * Tab enum pairs each tab's id with its title and icon resources.
 */
package au.com.belnebex.util;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;

/**
 * Holds tab selected information.
 */
public class TabHandler {

	private static TabHandler instance = null;

	private TabHandler() {
		TabState state = TabState.NONE;
		selectedTab = Tab.TAB_HOME;

		// Field initialisers run before the constructor body, so mBackgroundColor is always 0 here
		// and the colour is always loaded.
		if (mBackgroundColor == 0) {
			mBackgroundColor = CricketApp.v().getResources().getColor(R.color.forest_green);
		}
	}

    public static TabHandler getInstance() {
		if (instance == null) {
			instance = new TabHandler();
		}
		return instance;
	}


    private int mBackgroundColor = 0;
    private Tab selectedTab;
    /**
     * enabled and visible start false until they are set.
     */
    private boolean enabled;
    private boolean visible;

    public Tab getSelectedTab() {
        return selectedTab;
    }

    /**
     * getCurrentTab and setCurrentTab are aliases for the selected-tab accessors.
     */
    public Tab getCurrentTab() {
        return getSelectedTab();
    }

    public void setCurrentTab(Tab tab) {
        setSelectedTab(tab);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSelectedTab(Tab selectedTab) { this.selectedTab = selectedTab;}

    public void setEnabled(boolean enabled) { this.enabled = enabled;}

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) { this.visible = visible;}

    public enum TabState {
        NONE, BBL_SELECTED, BBL_UNSELECTED
    }

	public interface OnTabChangedListener {
		public void onTabChanged(Tab tab);
	}

	public interface OnTabSelectedListener {
		public void onTabSelected(Tab tab);
	}

	public enum Tab {
		TAB_HOME(0, R.string.tab_item_home, R.drawable.ic_home_default,
				R.drawable.ic_home_active),
		TAB_SCORE(1, R.string.tab_item_scores, R.drawable.ic_matches_default,
				R.drawable.ic_matches_active),
		TAB_VIDEOS(2, R.string.tab_item_videos, R.drawable.ic_video_default,
				R.drawable.ic_video_active),
		TAB_SERIES(3, R.string.tab_item_series, R.drawable.ic_series_default,
				R.drawable.ic_series_active),
		TAB_SETTINGS(4, R.string.tab_item_extras, R.drawable.ic_more_default,
				R.drawable.ic_more_active),
		/**
		 * Uses id 100 rather than continuing the 0 to 4 sequence of the other tabs.
		 */
		TAB_UNSPECIFIED(100, R.string.tab_item_more, R.drawable.tab_settings,
				R.drawable.tab_settings_sel);

		/**
		 * The news tab: MainActivity shows the news list for the tab titled tab_item_series.
		 */
		public static final Tab TAB_NEWS = TAB_SERIES;

		/**
		 * The -1 defaults are always replaced by the constructor.
		 */
		public int mTabId = -1;
		public int mNormalImgId = -1;
		public int mSelectedImageId = -1;
		public int mTextId = -1;

		Tab(int tabId, int textId, int normalImgId, int selectedImageId) {
			this.mTabId = tabId;
			this.mTextId = textId;
			this.mNormalImgId = normalImgId;
			this.mSelectedImageId = selectedImageId;
		}
	}

}
