/*
 * Shows the news list: a NewsFeedLoader fills a ListView, an optional team filter kept in
 * AppPreferences narrows it, and tapping an item opens the article screen. onCreateContentView
 * adds a pagination footer and a filter chip and registers for FilterChangedEvent; the base
 * class's onResume then calls loadData, which builds a loader only when none exists or the filter
 * has changed. onLoadComplete installs the loader's adapter and restores the saved scroll position
 * once per load, and onNoMoreResults drops the footer. The loader is stopped in onStop and
 * replaced on each filter change.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import tracing.Analytics2;
import app.config.SectionType;
import app.feed.NewsFeedLoader;
import app.feed.NewsItem;
import app.feed.PagedLoader;
import fragments.FilterDialogFragment;
import listeners.FooterCallback;
import app.prefs.AppPreferences;
import app.viewmodel.LoadCallback;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.Competition;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.NewsArticleActivity;
import au.com.belnebex.util.NewsJsonCache;
import au.com.belnebex.util.TabHandler;

import com.google.android.material.chip.Chip;

import com.squareup.otto.Subscribe;

import java.util.List;

public class NewsListFragment2 extends BaseListFragment implements
        LoadCallback, FooterCallback, PagedLoader.OnItemClickListener {
    private ListView listView;
    private View footerView;
    private boolean footerAdded;
    private NewsFeedLoader newsLoader;

    private final boolean filterEnabled = false;

    /**
     * Event handled by updateOnFilterChanges, which reloads with the saved filter.
     */
    public  static final class FilterChangedEvent { }

    /**
     * True from the start of a load until its first completion, so only the first completion of
     * each load installs the adapter.
     */
    private boolean loadingNews;
    private int teamId;
    private ViewFinder viewFinder11;
    /**
     * Team filter passed to the loader: the saved filter's type as text, or empty when there is
     * none.
     */
    private String filterValue = "";
    private boolean needsRefresh;
    /**
     * Set by applyFilter so the next loadData replaces the current loader even though one exists.
     */
    boolean filterChanged;
    private String playerId = "";

    public NewsListFragment2() {}

    /**
     * Type 0 means no team filter, as updateFilterChip and updateFilterTeamId read it; the label
     * is reset to the all-teams text before saving and reloading.
     */
    private void onClearTeamFilter(AppPreferences.VideoFilter savedFilter, String allTeamsText, View v)  {
        viewFinder11.select(R.id.chip_teams).gone(true);
        savedFilter.type = 0;
        savedFilter.text = allTeamsText;

        applyFilter(savedFilter);
    }

    /**
     * Saves the filter, removes the footer if present and reloads; filterChanged carries loadData
     * past its existing-loader check.
     */
    private void applyFilter(AppPreferences.VideoFilter savedFilter) {
        AppPreferences.getInstance(getContext()).saveVideosFilter(savedFilter);
        needsRefresh = true;
        filterChanged = true;
        if(footerAdded) {
           setFooterVisible(false);
        }
        loadData(getContext());
    }

    /**
     * footerAdded tracks the footer so it is added or removed at most once; a call that matches
     * the current state changes nothing.
     */
    private void setFooterVisible(boolean visible) {
        if(visible && !footerAdded) {
            listView.addFooterView(footerView, null, false);
        } else if(!visible && footerAdded) {
            listView.removeFooterView(footerView);
        }
       footerAdded = visible;
    }

    /**
     * The chip is hidden by default and shown with the filter's label only for a non-zero type;
     * its close icon clears the filter.
     */
    private void updateFilterChip() {
        Chip chip = viewFinder11.select(R.id.chip_teams).gone(true).getViewAs(Chip.class);
        String allTeams = getString(R.string.txt_filter_all_teams);
        AppPreferences.VideoFilter videoFilter = AppPreferences.getInstance(getContext()).getVideosFilter();
        if(videoFilter != null && videoFilter.type != 0) {
            chip.setText(videoFilter.text);
            viewFinder11.select(R.id.chip_teams).gone(false);
            chip.setOnCloseIconClickListener(view -> onClearTeamFilter(videoFilter, allTeams, view));
        }
    }


    private void showFilterDialog() {
        if (getFragmentManager() != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            FilterDialogFragment filterDialogFragment = FilterDialogFragment.newInstance();
            filterDialogFragment.show(fragmentTransaction, "fg_slider");
        }
    }

    /**
     * Example: a saved filter of type 12 gives "12"; a missing filter or type 0 gives an empty
     * string.
     */
    private void updateFilterTeamId() {
        AppPreferences.VideoFilter savedFilter = AppPreferences.getInstance(getContext()).getVideosFilter();
        filterValue = "";
        if(savedFilter != null) {
            if(savedFilter.type != 0) {
                filterValue =String.valueOf(savedFilter.type);
            }
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, Bundle savedInstanceState) {
        // Registration for the @Subscribe handler below; onDestroyView unregisters, so each view
        // creation registers once.
        CricketApp.getTracker().register(this);
        View rootView = layoutInflater.inflate(R.layout.fragment_list_small_divider, null);
        this.setSponsor(CricketApp.getSponsorItem(SectionType.SectionKey.MATCH_CENTRE));
        viewFinder11 = new ViewFinder(rootView);
        this.setSponsorVisible(true);
        this.getToolbar().setTitle(R.string.news_title);
        listView = viewFinder11.select(R.id.list_data).getViewAs(ListView.class);
        footerView = layoutInflater.inflate(R.layout.view_pagination_progress, null);
        // Added at creation so the progress footer shows while the first page loads; footerAdded
        // is set to match further down.
        listView.addFooterView(footerView, null, false);
        loadingNews = true;
        if (getArguments() != null && getArguments().containsKey("player_id")) {
            playerId = getArguments().getString("player_id");
        }
        // The trace is stopped in onLoadComplete when the first load finishes.
        Analytics2.INSTANCE.startTrace("news_list_load");
        // Replaces the sponsor set above, so the news sponsor is the one shown.
        this.setSponsor(CricketApp.getSponsorItem(SectionType.SectionKey.NEWS));

        footerAdded = true;
        this.needsRefresh = true;
        // Makes the base class register the alert receiver on resume.
        setReceiverRegistered(true);
        getToolbar().setTitleWithSubtitle(this.getString(R.string.news_title), true, R.drawable.ic_new_hcl);
        updateFilterChip();

        return rootView;
    }

    @Override
    public void loadData(Context context) {
        // Runs only with a context and when there is no loader yet or the filter has changed;
        // other calls, such as later resumes, keep the current list.
        if (context != null && (newsLoader == null || filterChanged)) {
            updateFilterTeamId();
            setLoading(true);
            loadingNews = true;
            // Cleared before the new load, since its contents go to the article screen on item
            // clicks.
            NewsJsonCache.getInstance().clear();
            // The last loader's late answers would otherwise reach this list and the cache.
            if (newsLoader != null) {
                newsLoader.onStop();
            }
            // Reset before the loader is built, so a filter change arriving during this load
            // triggers another rebuild.
            filterChanged = false;
            // This fragment is passed for each of the loader's callback parameters.
            newsLoader = attachPresenter(new NewsFeedLoader(context,this,this,this,this, ""  + teamId, "", filterValue, playerId));
        }
    }

    @Override
    public void onLoadComplete() {
        // Scroll position saved in onPause is restored once the adapter is set.
        if (loadingNews) {
            setLoading(false);
            listView.setAdapter(newsLoader.getAdapter());
            restoreScrollPosition(listView);
            loadingNews = false;
            Analytics2.INSTANCE.stopTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if(itemId == R.id.filter_data ) {
            showFilterDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_all_filter, menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the scroll position so onLoadComplete can restore it after a reload.
        this.savePosition(listView);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Drops the generic filter item, hides the live item, and shows this screen's filter only
        // when news is enabled.
        menu.removeItem(R.id.filter);
        MenuItem liveMenu = menu.findItem(R.id.ic_live);
        if (liveMenu != null) {
            liveMenu.setVisible(false);
        }
        MenuItem item = menu.findItem(R.id.filter_data);
        if(item != null) {
            item.setVisible(CricketApp.isNewsEnabled());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the news tab as selected each time the list resumes.
        TabHandler.getInstance().setSelectedTab(TabHandler.Tab.TAB_NEWS);
        // NewsActivity shows this list too, for a player's news, without the main screen's tabs.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onTabFragmentResumed();
        }
    }

    @Override
    public void onStop() {
        // Stops the loader before the base class cancels this fragment's requests.
        if (newsLoader != null) {
            newsLoader.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        CricketApp.getTracker().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onNewsItemClick(NewsItem newsItem) {
        // Match wraps are logged and labelled as match reports; all other items as articles.
        String screen = newsItem.isMatchWrap() ? "/news/match-report" :  "/news/article";
        this.getNavigator().logScreenName(getActivity(), screen, screen);

        List<Integer> fixtures = newsItem.getNews().fixtures;
        List<Competition> competition = newsItem.getNews().competitions;
        List<Integer> players = newsItem.getNews().players;
        String section = newsItem.isMatchWrap() ? "Match Report" : "news";

        // Passes the news JSON cached during loading, along with the article's fixtures,
        // competitions and players.
        NewsArticleActivity.startArticleWithFlags(getActivity(), newsItem.getUrl(), newsItem.getTitle(), newsItem.getId(), newsItem.getThumbnailUrl(), newsItem.getTime(), false, true, NewsJsonCache.getInstance().getNewsJson(), fixtures, competition, players, section);
    }

    @Subscribe
    public void updateOnFilterChanges(FilterChangedEvent event) {
        updateFilterChip();
        // Reloads with the filter as currently saved; applyFilter saves it again unchanged.
        applyFilter(AppPreferences.getInstance(getContext()).getVideosFilter());
    }

    @Override
    public void onNoMoreResults() {
        // Removes the footer once the loader reports no further pages.
        listView.removeFooterView(footerView);
    }
}
