/*
 * Matches screen that lists fixtures in completed, live and upcoming tabs, with a team filter,
 * pull-to-refresh and paging. A FixtureListController, built in loadFixtures, holds the data and
 * calls back into this fragment. onFixturesUpdated enables tabs by availability, moves the
 * selection off unavailable ones and builds or reuses the FixtureListAdapter. onPagingStateChanged
 * and onFinished add or remove a progress footer. selectedOption reaches the controller through
 * refreshList, and the controller and adapter are dropped and rebuilt whenever the filter changes
 * or the view is destroyed.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import au.com.belnebex.Analytics;
import au.com.belnebex.CricketApp;
import au.com.belnebex.FavouriteStore;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.ControllerCallback;
import au.com.belnebex.api.controller.config.AppGeneralConfigController;
import au.com.belnebex.api.controller.match.FixtureListController;
import au.com.belnebex.api.controller.media.PagingController;
import au.com.belnebex.components.home.controller.FixtureController;
import au.com.belnebex.filter.FilterPreferences;
import au.com.belnebex.listener.FixtureListener;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.ui.listener.FixtureOptionsListener;
import app.ui.adapters.FixtureListAdapter;
import au.com.belnebex.ui.view.AppToolbar;
import au.com.belnebex.ui.view.DomainSponsorView;
import au.com.belnebex.ui.view.EmptyFilterView;
import au.com.belnebex.ui.view.PullDownRefreshLayout;
import au.com.belnebex.util.BitmapUtils;
import au.com.belnebex.util.TabHandler;

import b.d.a.h;

import com.google.android.material.chip.Chip;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

public class FixturesTabFragment extends BaseFragment implements ControllerCallback, FixtureOptionsListener, FixtureListener, PagingController.PagingListener, FixtureListAdapter.AdapterListener {

    /**
     * Each label is read from app resources when the enum class initialises, so
     * CricketApp.getInstance() must be ready by the first use. TODAY has no tab position but can
     * still be tracked.
     */
    public enum MatchOption {
        LIVE(R.string.fixtures_option_live),
        TODAY(R.string.fixtures_option_today),
        COMPLETED(R.string.fixtures_option_completed),
        UPCOMING(R.string.fixtures_option_upcoming);

        private String mOptionValue;

        MatchOption(int strResId) {
            mOptionValue = CricketApp.getInstance().getResources().getString(strResId);
        }

        public String getOption() {
            return mOptionValue;
        }
    }
    /**
     * Records whether footerView is attached to listView, so add and remove calls stay paired.
     */
    private boolean footerShown;
    /**
     * Event with no fields; on receipt, updateOnFilterChange reloads using the stored filter.
     */
    public static final class FilterChangeEvent { }

    private ListView listView;
    private View noDataView;
    private TabLayout tabLayout;
    private PullDownRefreshLayout swipeRefresh;
    private ViewFinder viewFinder;
    private Trace pageLoadTrace;

    private FixtureListAdapter adapter;
    private FixtureListController fixtureListController;
    /**
     * Starts on LIVE. onFixturesUpdated may move it to COMPLETED or UPCOMING when earlier options
     * have no fixtures.
     */
    private MatchOption selectedOption = MatchOption.LIVE;
    /**
     * Last option sent to analytics, so trackOption skips repeats; null means nothing has been
     * tracked yet.
     */
    private MatchOption trackedOption = null;

    private View footerView;

    @Override
    public void onPagingStateChanged() {
        setContentVisible(true);
        // A false result means there is nothing more to load for the current option, so the footer
        // goes and the rows redraw. A true result keeps the footer shown.
        if (!fixtureListController.tryLoadMoreForOption()) {
            setFooterVisible(false);
            adapter.notifyDataSetChanged();
        } else {
            setFooterVisible(true);
        }
    }
    private void setFooterVisible(boolean show) {
        // Before createContentView both views are null and only the flag changes.
        if (listView != null && footerView != null) {
            if (show && !footerShown) {
                // Added as not selectable, so taps on the progress row are ignored.
                listView.addFooterView(footerView, null, false);
            } else if (!show && footerShown) {
                listView.removeFooterView(footerView);
            }
        }
        footerShown = show;
    }
    @Override
    public void onFinished() {
        // Removes the footer and records that it is no longer shown.
        setFooterVisible(false);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onFixturesUpdated(String source) {
        // Updates that arrive while the fragment isn't visible are dropped entirely, including the
        // trace stop.
        if (isVisible()) {
            if (fixtureListController == null)
                return;

            listView.setVisibility(View.VISIBLE);

            // Tab indexes are 0 completed, 1 live and 2 upcoming, matching the listener in
            // createContentView. When live fixtures exist, tab 1 is selected if LIVE is still the
            // option but its tab isn't selected.
            if (fixtureListController.isInProgressAvailable()) {
                setTabEnabled(1, true);
                if (selectedOption == MatchOption.LIVE && !tabLayout.getTabAt(1).isSelected()) {
                    tabLayout.getTabAt(1).select();
                }
            } else {
                setTabEnabled(1, false);
                if (selectedOption == MatchOption.LIVE) {
                    // Selecting an already selected tab does not run onTabSelected, so
                    // selectedOption is also set directly.
                    tabLayout.getTabAt(0).select();
                    selectedOption = MatchOption.COMPLETED;
                }
            }
            if (fixtureListController.isCompletedAvailable()) {
                setTabEnabled(0, true);
            } else {
                // Worked example: with no live and no completed fixtures, the live step turns LIVE
                // into COMPLETED and this step turns COMPLETED into UPCOMING. The order of these
                // checks lets the selection cascade.
                setTabEnabled(0, false);
                if (selectedOption == MatchOption.COMPLETED) {
                    tabLayout.getTabAt(2).select();
                    selectedOption = MatchOption.UPCOMING;
                }
            }

            if (fixtureListController.isUpcomingAvailable()) {
                setTabEnabled(2, true);
            } else {
                setTabEnabled(2, false);
                if (selectedOption == MatchOption.UPCOMING) {
                    tabLayout.getTabAt(2).select();
                    selectedOption = MatchOption.UPCOMING;
                }
            }

            // A null adapter, on first load or after a filter change, means a new adapter is
            // built. Otherwise the existing adapter receives the controller.
            boolean isNewAdapter = adapter == null;
            refreshList(isNewAdapter);
            showProgress(false);
            // Ends the pull-to-refresh spinner started in setupSwipeRefresh.
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }

            // Closes the timing begun in createContentView.
            pageLoadTrace.stop();
        }
    }

    @Override
    public void onTabSelected() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The cast requires the host activity to be MainActivity.
            MainActivity ma = (MainActivity) activity;
            AppToolbar toolbar = getToolbar();
            if (toolbar != null) {
                toolbar.configure(getString(R.string.title_matches), true, R.drawable.ic_new_hcl);
            }
            ma.selectTab(TabHandler.Tab.TAB_SCORE);
        }
    }

    @Override
    protected View createContentView(final LayoutInflater inflater, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView.
        CricketApp.getBus().register(this);
        getToolbar().configure(getString(R.string.title_matches), true, R.drawable.ic_new_hcl);
        final View view = inflater.inflate(R.layout.fragment_fixtures_sub_tab, null);

        viewFinder = new ViewFinder(view);

        listView = (ListView) view.findViewById(R.id.list_data);

        // Inflated once per view. footerShown resets because the new ListView starts without a
        // footer.
        footerView = inflater.inflate(R.layout.view_pagination_progress, null);
        footerShown = false;

        pageLoadTrace = FirebasePerformance.getInstance().newTrace("matches_page_load");
        pageLoadTrace.start();

        tabLayout = (TabLayout) view.findViewById(R.id.radio_match_type_chooser);

        int tabSelctedColor = CricketApp.getAppTheme().getPrimaryColor();

        tabLayout.setTabTextColors(BitmapUtils.getColor(getContext(), R.color.tab_pid_text_grey), tabSelctedColor);
        tabLayout.setSelectedTabIndicatorColor(tabSelctedColor);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Maps position 0 to COMPLETED, 1 to LIVE and 2 to UPCOMING; onFixturesUpdated and
                // setTabEnabled rely on the same order.
                int position = tab.getPosition();
                MatchOption matchOption = null;
                switch (position) {
                    case 0:
                        matchOption = MatchOption.COMPLETED;
                        break;

                    case 2:
                        matchOption = MatchOption.UPCOMING;
                        break;

                    case 1:
                        matchOption = MatchOption.LIVE;
                        break;
                }
                // Choosing the current option again does nothing; any change builds a fresh
                // adapter.
                if (selectedOption != matchOption) {
                    selectedOption = matchOption;
                    refreshList(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tabLayout) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tabLayout) {
            }
        });

        noDataView = view.findViewById(R.id.view_no_data);
        swipeRefresh = viewFinder.find(R.id.swipe_refresh).get(PullDownRefreshLayout.class);
        // Applies the toolbar title and main tab once at creation.
        onTabSelected();
        setMenuEnabled(true);
        setSponsor(CricketApp.getSponsor(AppGeneralConfigController.SPONSOR.MATCHES));
        setupEmptyView(view);
        setupTeamsChip();
        setupSwipeRefresh();
        return view;
    }

    private void setupEmptyView(View view) {

        // Empty-state image for view_no_data, tinted with bg_comment_light.
        Drawable noFilteredData = BitmapUtils
                .getTintedDrawable(getContext(), R.drawable.img_fixtures_empty_filter,
                        BitmapUtils.getColor(getContext(), R.color.bg_comment_light));

        viewFinder.find(R.id.view_no_data).get(EmptyFilterView.class).setContent(noFilteredData,
                getString(R.string.no_filtered_fixtures_title),
                getString(R.string.no_filtered_fixtures_descr));
    }

    private void refreshList(boolean reset) {
        // Nothing can be shown until loadFixtures has built a controller.
        if (fixtureListController == null) {
            return;
        }

        // The option is tracked and pushed to the controller before getFixtures is called, so the
        // empty check reads the list for the new option.
        trackOption(selectedOption);
        fixtureListController.selectOption(selectedOption);

        if (fixtureListController.getFixtures().isEmpty()) {
            noDataView.setVisibility(View.VISIBLE);
            // An empty list also removes the paging footer.
            setFooterVisible(false);
        } else {
            noDataView.setVisibility(View.GONE);
        }

        // When reset is false, the current adapter must already exist to receive the controller.
        if (reset) {
            adapter = new FixtureListAdapter(getActivity(), fixtureListController, this);
            listView.setAdapter(adapter);
        } else {
            adapter.setController(fixtureListController);
        }


    }

    private void trackOption(MatchOption option) {
        // Worked example: going from LIVE to COMPLETED and back to LIVE logs two more screens;
        // refreshing while staying on COMPLETED logs none.
        if (trackedOption == option)
            return;

        trackedOption = option;

        switch (option) {
            case LIVE:
                Analytics.getInstance().trackScreen("app/scores-fixtures/live");
                break;
            case TODAY:
                Analytics.getInstance().trackScreen("app/scores-fixtures/today");
                break;
            case COMPLETED:
                Analytics.getInstance().trackScreen("app/scores-fixtures/completed");
                break;
            case UPCOMING:
                Analytics.getInstance().trackScreen("app/scores-fixtures/upcoming");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_video_filter, menu);
    }

    @Override
    public void onDestroyView() {
        // Dropping the controller and adapter makes the next loadFixtures build new ones for the
        // new view.
        CricketApp.getBus().unregister(this);
        super.onDestroyView();
        fixtureListController = null;
        adapter = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.filter:
                showFilterDialog();
                return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The live item is always hidden here. The filter item shows only when filtering is
        // enabled app-wide.
        MenuItem item = menu.findItem(R.id.ic_live);
        if (item != null) {
            item.setVisible(false);
        }
        MenuItem filterItem = menu.findItem(R.id.filter);
        if (filterItem != null) {
            filterItem.setVisible(CricketApp.isFilterEnabled());
        }
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onStart() {
        // The base screen is tracked on every start; per-tab screens are tracked separately by
        // trackOption.
        Analytics.getInstance().trackScreen("app/scores-fixtures");
        super.onStart();
        setContentVisible(true);
        viewFinder.find(R.id.sponsor_top_bar)
                .get(DomainSponsorView.class)
                .setup(CricketApp.getInstance().getSponsorConfig());
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @h
    public void updateOnFilterChange(FilterChangeEvent fce) {
        // Refreshes the chip from stored preferences before reloading with that selection.
        setupTeamsChip();
        applyFilter(FilterPreferences.getInstance(getContext()).getFilterSelection());
    }

    private void applyFilter(FilterPreferences.FilterSelection filterSelection) {
        // Stores the selection and clears the controller, adapter and list adapter, so
        // loadFixtures creates a new controller for the new team.
        FilterPreferences.getInstance(getContext()).setFilterSelection(filterSelection);
        fixtureListController = null;
        listView.setAdapter(null);
        adapter = null;
        loadFixtures(getContext());
    }

    private void showFilterDialog() {
        if (getFragmentManager() != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            FilterDialogFragment.newInstance().show(ft, "fg_slider");
        }
    }

    @Override
    public void loadFixtures(Context context) {
        setContentVisible(true);
        // The first load creates a controller with the team filter. Later calls reload the
        // existing one with false, whereas pull-to-refresh passes true.
        if (this.fixtureListController == null) {
            showProgress(true);
            FilterPreferences.FilterSelection sel = FilterPreferences.getInstance(getContext()).getFilterSelection();
            String teamId = "";
            // A teamId of 0 means all teams and is sent as an empty string; for example, teamId 42
            // becomes "42".
            if (sel != null && sel.teamId != 0) {
                teamId = String.valueOf(sel.teamId);
            }
            this.fixtureListController = new FixtureListController(context, this, this, this, "", teamId, "", "", this);
            this.fixtureListController.setPagingListener(this);
            registerController(this.fixtureListController);
        } else {
            this.fixtureListController.reload(false);
        }
    }


    private void setupTeamsChip() {

        ViewFinder chipTeamsVf = this.viewFinder.find(R.id.chip_teams);
        // The chip starts hidden and is shown only when a specific team is selected.
        chipTeamsVf.setGone(true);

        final Chip chipTeams = chipTeamsVf.get(Chip.class);
        final String teamAll = getString(R.string.txt_filter_all_teams);
        final FilterPreferences.FilterSelection sel = FilterPreferences.getInstance(getContext()).getFilterSelection();

        if (sel != null && sel.teamId != 0) {
            chipTeams.setText(sel.teamName);
            this.viewFinder.find(R.id.chip_teams).setGone(false);
            // Closing the chip resets the same selection object to all teams and applies it, which
            // stores it and reloads the fixtures.
            chipTeams.setOnCloseIconClickListener(view -> {
                this.viewFinder.find(R.id.chip_teams).setGone(true);
                sel.teamId = 0;
                sel.teamName = teamAll;
                applyFilter(sel);
            });
        }

    }

    private void setupSwipeRefresh() {

        swipeRefresh.setOnRefreshListener(() -> {
            swipeRefresh.setRefreshing(true);
            // The spinner set here is cleared in onFixturesUpdated.
            fixtureListController.reload(true);
        });

    }

    private void setTabEnabled(int index, boolean isEnabled) {
        // Disabled tabs stay visible at half opacity and stop taking taps.
        View tabView = tabLayout.getTabAt(index).view;
        if (tabView != null) {
            tabView.setEnabled(isEnabled);
            tabView.setAlpha(isEnabled ? 1f : 0.5f);
        }
    }

    @Override
    public void onItemAction(View view, FixtureController controller) {

        switch (view.getId()) {
            case R.id.action_icon:
                // The icon's tag holds the drawable resource it shows. The two notification icons
                // toggle following, and any other icon opens match details.
                switch ((int) (Integer) view.getTag()) {
                    case R.drawable.mc_notification:
                    case R.drawable.mc_notification_on:
                        Analytics.getInstance().trackEvent("UI Action", "Button", "matches/upcoming/notifications");
                        if (controller.isFollowed()) {
                            FavouriteStore.getInstance().unfollowMatch(controller.getCompetitionId(), controller.getLegacyId());
                        } else {
                            FavouriteStore.getInstance().followMatch(controller.getCompetitionId(), controller.getLegacyId());
                            // Only a new follow notifies the app, and this requires the legacy ID
                            // to parse as an int; otherwise parseInt throws NumberFormatException.
                            CricketApp.getInstance().onMatchFollowed(Integer.parseInt(controller.getLegacyId()));
                        }
                        // Redraws visible rows so the icon reflects the new follow state.
                        listView.invalidateViews();
                        break;

                    default:
                        MatchDetailActivity.Builder configBuilder = MatchDetailActivity.builder();
                        configBuilder.setFixtureName(controller.getFixtureName());
                        configBuilder.setPlaceholder(controller.isPlaceholder());
                        configBuilder.setFixtureId(controller.getFixtureId());
                        configBuilder.setFromFixtureList(true);
                        configBuilder.setCompetitionId(controller.getFixtureCompetitionId());
                        configBuilder.start(getActivity());
                        break;
                }
                break;
            case R.id.view_foreground:
                // A tap on the row itself opens match details with the same fields as the default
                // icon case.
                MatchDetailActivity.Builder configBuilder = MatchDetailActivity.builder();
                configBuilder.setFixtureName(controller.getFixtureName());
                configBuilder.setPlaceholder(controller.isPlaceholder());
                configBuilder.setFixtureId(controller.getFixtureId());
                configBuilder.setFromFixtureList(true);
                configBuilder.setCompetitionId(controller.getFixtureCompetitionId());
                configBuilder.start(getActivity());
                break;

        }
    }
}
