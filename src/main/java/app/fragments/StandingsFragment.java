/*
 * Shows a competition's standings in a list, split into one tab per group when there is more than
 * one group, with an empty view when none exist. StandingsLoader fetches the data: loadData
 * creates and attaches it once the fragment is visible, and its onDataLoaded callback renders
 * through updateStandings. The requested screen orientation follows the system auto-rotate
 * setting, through a content observer, a bus drawer-closed event and player events. Upcoming
 * competitions are locked to portrait at start. Observer and bus registrations made in
 * onCreateContentView are undone in onDestroyView.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.core.AnalyticsTracker2;
import app.core.FirebaseEventTracker;
import app.match.StandingsLoader;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.BitmapUtils;
import au.com.belnebex.util.UrlBuilder;

import loader.ArticleListener;

import com.google.android.material.tabs.TabLayout;

import tracing.Analytics2;

import com.squareup.otto.Subscribe;

import au.com.belnebex.util.NetworkUtils;

import listeners.PlayerListener;
import listeners.VisibilityListener;

import java.util.List;

public class StandingsFragment extends BaseListFragment implements ArticleListener,
        PlayerListener, VisibilityListener {

    private RelativeLayout emptyView;
    private StandingsLoader standingsAdapter;
    private boolean isLoading;
    /**
     * Starts true so the first loadData is not held back before any visibility call.
     */
    private boolean isVisibleToUser = true;
    private TabLayout tabLayout;
    /**
     * The last chosen group tab; it is kept across calls to setupTabs so rebuilding the list
     * reselects it.
     */
    private int selectedTab = 0;
    private ListView standingsList;
    private String competitionId;
    private boolean upcoming;
    /**
     * Created in onCreateContentView; until then scheduleRefresh does nothing.
     */
    private Handler handler;
    private int screenId = 497731798;

    /**
     * Fires when the auto-rotate system setting changes; the handler passed here is created when
     * the field is initialized.
     */
    private ContentObserver rotationObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            scheduleRefresh();
        }
    };

    private void scheduleRefresh() {

        if (handler != null) {
            // Posting defers the refresh instead of running it inside the observer or bus
            // callback.
            handler.post(this::refreshOrientation);
        }
    }

    private void setupTabs(List<String> list) {


        tabLayout.setVisibility(View.VISIBLE);
        // Tabs and the listener are added only on the first call; later calls just reselect and
        // rebuild the list, leaving the tab names as they are.
        if (tabLayout.getTabCount() == 0) {
            for (String s : list) {
                TabLayout.Tab t = tabLayout.newTab();
                t.setText(s);
                tabLayout.addTab(t);
            }
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    selectedTab = tab.getPosition();
                    // Each group tab swaps in a list adapter built for that group's index.
                    standingsList.setAdapter(standingsAdapter.buildGroupSection(selectedTab));
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
        // selectedTab must be below the tab count. Selecting an already selected tab reports a
        // reselect, which the listener ignores, so the adapter is also set on the next line.
        tabLayout.getTabAt(selectedTab).select();
        standingsList.setAdapter(standingsAdapter.buildGroupSection(selectedTab));
    }

    private void showEmpty(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        standingsList.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void updateStandings() {

        if (!standingsAdapter.hasStandings()) {
            showEmpty(true);
        } else {
            showEmpty(false);
            List<String> list = standingsAdapter.getGroupNames();
            // Example: groups "A" and "B" give two tabs, while a single group shows one flat list
            // and hides the strip.
            if (list.size() > 1) {
                setupTabs(list);
            } else {
                standingsList.setAdapter(standingsAdapter.buildAdapter());
                tabLayout.setVisibility(View.GONE);
            }
        }

        // Ends the trace started in onCreateContentView; later calls reach this line too.
        Analytics2.INSTANCE.stopTrace();
    }

    private void openSponsorSite(View view) {
        // The click is logged to two trackers before the partner page is opened.
        new FirebaseEventTracker(getContext())
                .logEvent("partner_ad_click", "hcl", "https://sponsor.example/partner", "seriesfixtures", "url");
        AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button",
                String.format("app/sponsor/%s/HCL", "seriesfixtures"));
        AppUtils.openUrl(getContext(), "https://sponsor.example/partner", false);
    }

    private void refreshOrientation() {

        Activity activity = getActivity();
        if (activity != null) {
            // With auto-rotate on, the sensor may choose any orientation; with it off, the screen
            // is locked to portrait.
            if (AppUtils.isAutoRotateEnabled(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Redraws only when a list adapter is already set, that is, after data has been shown.
            if (standingsList != null && standingsList.getAdapter() != null) {
                updateStandings();
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean userVisible) {

        // Stored first so the loadData guard sees the new value.
        this.isVisibleToUser = userVisible;
        // An existing loader is replayed through onDataLoaded instead of loading again.
        if (userVisible) {
            if (standingsAdapter != null) {
                onDataLoaded();
            } else if (getContext() != null) {
                loadData(getContext());
            }
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        setSponsorVisible(false);
        // Registers on the event bus for DrawerClosedEvent; unregistered in onDestroyView.
        CricketApp.getTracker().register(this);

        Analytics2.INSTANCE.startTrace("series_standings_load");

        // Passing true also reports changes to descendant URIs of the setting.
        getActivity().getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, rotationObserver);


        Bundle arg = getArguments();
        competitionId = arg.getString("competitionId");
        upcoming = arg.getBoolean("competitionUpcoming", false);

        View view = inflater.inflate(R.layout.fragment_seriesstats, null);
        tabLayout = view.findViewById(R.id.tab_standing_group_chooser);
        standingsList = view.findViewById(R.id.list_standings);
        int tabColor = CricketApp.getSdkHelper().getThemeColor();
        tabLayout.setTabTextColors(BitmapUtils.getColor2(getContext(),
                R.color.tab_pid_text_grey), tabColor);
        tabLayout.setSelectedTabIndicatorColor(tabColor);
        standingsList.setNestedScrollingEnabled(true);
        View hclFooter = inflater.inflate(R.layout.view_footer_hcl, null);
        hclFooter.findViewById(R.id.img_hcl_logo)
                .setOnClickListener(this::openSponsorSite);
        // The footer is not selectable and stays below whichever group adapter is set later.
        standingsList.addFooterView(hclFooter, null, false);

        emptyView = (RelativeLayout) view.findViewById(R.id.lt_empty_standings);
        // Stays true until the first onDataLoaded, so loadData shows the spinner only before
        // then.
        isLoading = true;
        handler = new Handler();

        if (upcoming) {
            // Upcoming competitions start locked to portrait; the rotation observer or a player
            // event can change this later.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return view;
    }

    @Override
    public void loadData(Context context) {
        // Loading waits until visible; onVisibilityChanged(true) retries.
        if (!isVisibleToUser || context == null) {
            return;
        }

        setLoading(isLoading);

        if (standingsAdapter == null) {
            // One loader per fragment; later calls reuse it and only attach it again.
            standingsAdapter = new StandingsLoader(context, this, this, competitionId, upcoming);
        }
        attachPresenter(standingsAdapter);

    }

    @Override
    public void onDataLoaded() {

        // Rendering happens before isLoading is cleared, so only the first load shows the spinner.
        setLoading(false);
        showContent();
        updateStandings();
        isLoading = false;
    }

    @Override
    public void onPlayerEvent(int orientation, String from) {
        // Only orientation value 2 unlocks rotation, and only when the activity is not already
        // full sensor.
        if (orientation == 2) {
            Activity activity = getActivity();
            if (activity != null && activity.getRequestedOrientation()
                    != ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

        super.onConfigurationChanged(configuration);

        // The screen view is logged only while connected.
        if (NetworkUtils.isConnected(getActivity())) {
            AnalyticsTracker2.getInstance().trackScreen(UrlBuilder.seriesStatsPath(competitionId));
        }
        if (standingsList != null && standingsAdapter != null) {
            // Re-renders existing data after a configuration change; without standings, nothing is
            // redrawn.
            if (standingsAdapter.hasStandings()) {
                updateStandings();
            }
        }
    }

    @Override
    public void onDestroyView() {
        CricketApp.getTracker().unregister(this);
        // Undoes both registrations made in onCreateContentView.
        getActivity().getContentResolver().unregisterContentObserver(rotationObserver);
        super.onDestroyView();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the current screen on pause; onResume sets it back to this fragment with the same
        // id.
        CricketApp.getConfigHelper().setCurrentScreen(null, screenId);
    }

    @Override
    public void onResume() {
        super.onResume();
        CricketApp.getConfigHelper().setCurrentScreen(this, screenId);
    }

    @Subscribe
    public void onDrawerClosed(StandingsFragment.DrawerClosedEvent e) {
        scheduleRefresh();
    }

    /**
     * The event carries no data; its type alone triggers the refresh.
     */
    public static final class DrawerClosedEvent {
    }

}
