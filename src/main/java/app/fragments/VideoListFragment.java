/*
 * Lists videos in pages, filtered by a team saved in AppPreferences and by a category from the
 * arguments. VideoPageLoader fetches the pages. loadData either refreshes the current loader or,
 * after a filter change, builds a new one from the saved filter; onDataLoaded installs its adapter
 * only for the result that follows needsLoad. A progress footer stays at the end of the list while
 * more pages may come, and is removed when the loader reports no more results. The team chip, the
 * options-menu filter dialog and the bus filter-changed event all go through applyFilter, which
 * saves the filter and reloads.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import app.core.AnalyticsTracker2;
import app.feed.MediaItem2;
import app.feed.PagedLoader;
import app.feed.VideoPageLoader;
import app.prefs.AppPreferences;
import fragments.FilterDialogFragment;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.ui.VideoPlayerActivityPhone;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.ui.view.DomainSponsorView;

import com.google.android.material.chip.Chip;

import loader.ArticleListener;

import app.config.SectionType;

import tracing.Analytics2;

import com.squareup.otto.Subscribe;

import listeners.VideoClickListener;

public class VideoListFragment extends BaseListFragment implements ArticleListener, VideoClickListener, PagedLoader.ListLoadCallback {


    private View footerView;
    private VideoPageLoader videoLoader;
    /**
     * Set whenever a fresh result must replace the list; onDataLoaded acts only while it is set,
     * and clears it.
     */
    private boolean needsLoad;
    /**
     * Mirrors whether footerView is attached, so add and remove calls stay paired.
     */
    private boolean footerShown;
    private String category = "";
    private ListView videoList;
    private String filterName = "", filterId = "";
    private ViewFinder viewFinder;
    /**
     * Forces loadData to build a new loader instead of refreshing the old one.
     */
    boolean filterChanged;

    private void clearTeamFilter(AppPreferences.VideoFilter videoFilter, String allTeams, View view) {

        viewFinder.find(R.id.chip_teams).setGone(true);
        // Type 0 means no team filter, the same value that readFilter and updateChips treat as
        // unfiltered.
        videoFilter.type = 0;
        videoFilter.text = allTeams;
        applyFilter(videoFilter);
    }

    private void applyFilter(AppPreferences.VideoFilter filter) {
        AppPreferences.getInstance(getContext()).saveVideosFilter(filter);
        needsLoad = true;
        // The footer is removed before reloading; onDataLoaded adds it back when the new result
        // has items.
        filterChanged = true;
        if (footerShown)
            setFooterVisible(false);
        loadData(getContext());
    }

    private void setFooterVisible(boolean visible) {
        // Repeated calls with the same value do nothing; the footer is added as non-selectable.
        if (visible && !footerShown) {
            videoList.addFooterView(footerView, null, false);
        } else if (!visible && footerShown) {
            videoList.removeFooterView(footerView);
        }
        footerShown = visible;
    }

    private void updateChips() {

        // The chip starts hidden and is shown only for a saved filter with a non-zero type.
        Chip teamChips = viewFinder.find(R.id.chip_teams)
                .setGone(true)
                .as(Chip.class);
        final String allTeamsText = getString(R.string.txt_filter_all_teams);
        AppPreferences appPref = AppPreferences.getInstance(getContext());
        AppPreferences.VideoFilter videoFilter = appPref.getVideosFilter();
        if (videoFilter != null && videoFilter.type != 0) {
            teamChips.setText(videoFilter.text);
            viewFinder.find(R.id.chip_teams).setGone(false);

            // Closing the chip resets the filter captured here to all teams and reloads.
            teamChips.setOnCloseIconClickListener(view -> clearTeamFilter(videoFilter, allTeamsText, view));
        }
    }

    private void showFilterDialog() {
        // No dialog is shown while the fragment has no fragment manager.
        if (getFragmentManager() == null) return;

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        FilterDialogFragment dialogFragment = FilterDialogFragment.newInstance();
        dialogFragment.show(fragmentTransaction, "fg_slider");
    }

    private void readFilter() {
        AppPreferences.VideoFilter videoFilter =
                AppPreferences.getInstance(getContext()).getVideosFilter();
        // filterName is always left empty here; only filterId comes from the filter. Example: type
        // 7 gives "7", while type 0 or no filter gives "".
        filterName = "";
        filterId = "";
        if (videoFilter != null && videoFilter.type != 0) {
            filterId = String.valueOf(videoFilter.type);
        }
    }

    @Override
    public void onNoMoreResults() {
        // No further pages remain, so the progress footer is removed and the list is redrawn.
        setFooterVisible(false);
        videoLoader.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        CricketApp.getTracker().register(this);
        setReceiverRegistered(true);
        setSponsor(CricketApp.getSponsorItem(SectionType.SectionKey.MATCH_CENTRE));

        View view = inflater.inflate(R.layout.fragment_video_tab, null);
        // The category defaults to "from the vault" when the argument is missing.
        category = getArguments().getString("mCategory", "from the vault");

        viewFinder = new ViewFinder(view);
        videoList = (ListView) view.findViewById(R.id.list_data);

        footerView = inflater.inflate(R.layout.view_pagination_progress, null);

        Analytics2.INSTANCE.startTrace("videos_page_load");

        // A new view starts with no footer and a full load pending.
        footerShown = false;
        needsLoad = true;

        updateChips();
        // Set after the earlier sponsor, so the video section's item is the last one set.
        setSponsor(CricketApp.getSponsorItem(SectionType.SectionKey.VIDEO));

        return view;
    }

    @Override
    public void loadData(Context context) {

        // The spinner shows only for a load that will replace the list.
        setLoading(needsLoad);

        // a changed filter needs a new loader, otherwise the pages are refreshed
        if (videoLoader != null && !filterChanged)
            videoLoader.refreshPages();
        else {
            filterChanged = false;
            // Filter fields are read just before building, so the new loader gets the saved
            // filter.
            readFilter();

            attachPresenter(videoLoader =
                    VideoPageLoader.newBuilder(context, this, this, this)
                            .feedStore(this)
                            .competitionId(filterName)
                            .teamId(filterId)
                            .categoryId(category)
                            .build());
        }
    }

    @Override
    public void onDataLoaded() {

        if (needsLoad) {
            needsLoad = false;
            BaseAdapter adapter = videoLoader.getAdapter();
            // The footer and the no-data view are opposites: the footer shows when there are
            // items, the no-data view when there are none.
            boolean hasData = !adapter.isEmpty();
            setFooterVisible(hasData);
            setNoDataVisible(!hasData);
            videoList.setAdapter(adapter);
            // Restores the position saved in onPause.
            restoreScrollPosition(videoList);
            setLoading(false);
            Analytics2.INSTANCE.stopTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        CricketApp.getTracker().unregister(this);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the filter item is handled here; other items go to the parent.
        if (item.getItemId() != R.id.filter_data) {
            return super.onOptionsItemSelected(item);
        }
        showFilterDialog();
        return true;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved so onDataLoaded can restore it on the next full load.
        savePosition(videoList);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The generic filter and live items are dropped; the data filter shows only when the app
        // enables filtering.
        menu.removeItem(R.id.filter);
        MenuItem live = menu.findItem(R.id.ic_live);
        if (live != null) {
            live.setVisible(false);
        }
        MenuItem filterDataItem = menu.findItem(R.id.filter_data);
        if (filterDataItem != null) {
            filterDataItem.setVisible(CricketApp.isFilterEnabled());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker2.getInstance().trackScreen("app/video");
        // Each time the fragment starts, shows the "videos" sponsor from the app's sponsored
        // items.
        viewFinder.find(R.id.sponsor_top_bar).as(DomainSponsorView.class).showSponsor(
                CricketApp.getInstance().getSponsoredItems(), "videos");
    }

    @Override
    public void onItemClick(MediaItem2 item, View view) {
        // Launches the player with the loader's last id for the playlist, the current filter
        // values, and the item's badge as the fixture id.
        new VideoPlayerActivityPhone.VideoPlayerIntentBuilder().fromVideo(item)
                .setPlayListData(videoLoader.getLastId())
                .setCompetitionId(filterName)
                .setTeamId(filterId)
                .setFixtureId(item.getBadge())
                .start(getContext());
        getNavigator().logScreenName(getActivity(),
                "MainActivity", "/video/video-item");
    }

    @Subscribe
    public void updateOnFilterChange(NewsListFragment2.FilterChangedEvent event) {
        // Chips refresh first, then the newly saved filter reloads the list.
        updateChips();
        AppPreferences.VideoFilter filter = AppPreferences.getInstance(getContext()).getVideosFilter();
        applyFilter(filter);
    }

    private void setNoDataVisible(boolean visible) {
        viewFinder.find(R.id.view_no_data).setGone(!visible);
    }

    public static final class FilterChangeEvent {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu items are adjusted afterwards in onPrepareOptionsMenu.
        inflater.inflate(R.menu.menu_all_filter, menu);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
