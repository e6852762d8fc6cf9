/*
 * Describes each navigation drawer entry: a label, default and selected icons, the fragment
 * classes to show on phone and tablet, and an argument bundle. The constructor fills the bundle
 * once per constant, when the enum class is first loaded, by switching on the label resource. One
 * label copies the current series' details, and the others listed configure a web view through
 * setupWebView. Each bundle is a single public mutable object held by its constant, so any change
 * a caller makes to mArgs is seen by every later use of that entry.
 */
package au.com.belnebex.ui;

import android.os.Bundle;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.match.SeriesData;
import au.com.belnebex.components.home.ui.HomeFragment;
import au.com.belnebex.ui.fragment.BaseFragment;
import au.com.belnebex.ui.fragment.FixturesFragment;
import au.com.belnebex.ui.fragment.NewsFragment;
import au.com.belnebex.ui.fragment.SeriesMatchesFragment;
import au.com.belnebex.ui.fragment.SettingsFragment;
import au.com.belnebex.ui.fragment.VideosFragment;
import au.com.belnebex.ui.fragment.tablet.HomeTabletFragment;
import au.com.belnebex.ui.fragment.tablet.MatchesTabletFragment;
import au.com.belnebex.ui.fragment.tablet.MoreTabletFragment;
import au.com.belnebex.ui.fragment.tablet.NewsTabletFragment;
import au.com.belnebex.ui.fragment.tablet.NewsTabsFragment;
import au.com.belnebex.ui.fragment.tablet.SeriesMatchesTabletFragment;
import au.com.belnebex.ui.fragment.tablet.SettingsTabletFragment;
import au.com.belnebex.ui.fragment.tablet.VideosTabletFragment;
import au.com.belnebex.ui.fragment.tablet.VideosTabletTabsFragment;

public enum NavigationDrawerItem {

    HOME(R.string.menu_home, R.drawable.ic_menu_home_default,
            R.drawable.ic_menu_home_selected, HomeFragment.class,HomeTabletFragment.class),
    MATCHES(R.string.menu_matches, R.drawable.ic_menu_scores_default,
            R.drawable.ic_menu_scores_selected, FixturesFragment.class,MatchesTabletFragment.class),
    SERIES_MATCHES(R.string.menu_series_matches, R.drawable.ic_menu_series_default,
            R.drawable.ic_menu_series_selected, SeriesMatchesFragment.class,SeriesMatchesTabletFragment.class),
    /**
     * NEWS_BIG_TABS and NEWS share the label, icons and phone fragment and differ only in the
     * tablet fragment; the two videos entries follow the same pattern.
     */
    NEWS_BIG_TABS(R.string.menu_news, R.drawable.ic_menu_news_default,
            R.drawable.ic_menu_news_selected, NewsFragment.class, NewsTabsFragment.class),
    NEWS(R.string.menu_news, R.drawable.ic_menu_news_default,
            R.drawable.ic_menu_news_selected, NewsFragment.class, NewsTabletFragment.class),
    VIDEOS_BIG_TABS(R.string.menu_videos, R.drawable.ic_menu_videos_default,
            R.drawable.ic_menu_videos_selected, VideosFragment.class, VideosTabletTabsFragment.class),
    VIDEOS(R.string.menu_videos, R.drawable.ic_menu_videos_default,
            R.drawable.ic_menu_videos_selected, VideosFragment.class, VideosTabletFragment.class),
    SETTINGS(R.string.menu_settings, R.drawable.ic_menu_settings_default,
            R.drawable.ic_menu_settings_selected, SettingsFragment.class,SettingsTabletFragment.class),
    /**
     * Reuses the settings icons and the settings phone fragment, with its own label and tablet
     * fragment.
     */
    EXTRAS(R.string.menu_more, R.drawable.ic_menu_settings_default,
            R.drawable.ic_menu_settings_selected, SettingsFragment.class,MoreTabletFragment.class);



    public Class<? extends BaseFragment> mPhoneFragmentClass;
    public Class<? extends BaseFragment> mTabletFragmentClass;
    /**
     * Never null; it starts empty and stays empty for labels the switch does not list.
     */
    public Bundle mArgs;
    public int mTextResId;
    public int mIconDefaultResId;
    public int mIconSelectedResId;


    NavigationDrawerItem(int textResId, int defaultIconResId, int selectedIconResId,
                         Class<? extends BaseFragment> phoneFragmentClass,
                         Class<? extends BaseFragment> tabletFragmentClass) {
        this.mTextResId = textResId;
        this.mIconDefaultResId = defaultIconResId;
        this.mIconSelectedResId = selectedIconResId;
        mPhoneFragmentClass = phoneFragmentClass;
        mTabletFragmentClass = tabletFragmentClass;

        mArgs = new Bundle();

        switch (textResId) {
            // Series data is read at construction time, so the bundle holds whatever series is
            // current when the enum loads. A null series leaves these keys absent, and the id
            // becomes a string by concatenation with "".
            case R.string.menu_teams: {
                CricketApp.getInstance();
                SeriesData data = CricketApp.getCurrentSeries();
                if (data != null) {
                    mArgs.putString("seriesId", "" + data.getId());
                    mArgs.putString("seriesName", data.getName());
                    mArgs.putString("seriesStatus", CricketApp.getInstance().getString(data.getStatus().getStringId()));
                    mArgs.putString("seriesLogo", data.getLogo());
                    mArgs.putString("seriesDateRange", data.getDateRange());
                    mArgs.putString("seriesUrl", data.getUrl());
                    mArgs.putString("seriesThemeUrl", data.getThemeUrl());
                }
                break;
            }

            // Both labels fall through to the same points and stats page with sharing enabled.
            case R.string.menu_series:
            case R.string.menu_pointstable: {
                String url = "https://www.sports-portal.example/points-and-stats?mode=wv";
                setupWebView(textResId, url, true);
                break;
            }

            case R.string.menu_add_to_calendar: {
                String url = "http://calendar-link.example/addfixtures";
                // The only entry that sets ignore_title and disable_web_view_back to true.
                setupWebView(textResId, url, true, true, true);
                break;
            }


            case R.string.menu_play_cricket: {
                String url = "https://play.sports-portal.example/";
                setupWebView(textResId, url, true);
                break;
            }

            case R.string.menu_shop: {
                String url = "https://shop.sports-portal.example/";
                setupWebView(textResId, url, true);
                break;
            }

            case R.string.menu_buy_tickets: {
                String url = "https://www.sports-portal.example/pricing?mode=wv";
                setupWebView(textResId, url, true);
                break;
            }

            case R.string.menu_viewers_verdict: {
                // This URL and the trivia URL come from the application object at construction
                // time; this entry alone passes false for sharing.
                setupWebView(textResId, CricketApp.getViewersVerdictUrl(), false);
                break;
            }

            case R.string.menu_kfc_trivia: {
                setupWebView(textResId, CricketApp.getTriviaUrl(), true);
                break;
            }

        }
    }

    /**
     * Convenience overload that keeps the title shown and leaves web back navigation enabled.
     */
    private void setupWebView(int title, String url, boolean showShare) {
        setupWebView(title, url, showShare, false, false);
    }

    /**
     * Writes all five web view keys; the showShare flag is stored under the "verdict" key.
     */
    private void setupWebView(int title, String url, boolean showShare, boolean ignoreTitle, boolean disableBackToWeb) {
        mArgs.putInt("title", title);
        mArgs.putString("url", url);
        mArgs.putBoolean("verdict", showShare);
        mArgs.putBoolean("ignore_title", ignoreTitle);
        mArgs.putBoolean("disable_web_view_back", disableBackToWeb);
    }
}
