/*
 * Shows a match's graphs in a tabbed pager: one wagon-wheel tab for test, first-class domestic and
 * youth test match types, otherwise worm, wagon-wheel and run-rate tabs. onCreateContentView reads
 * the match arguments, wires the pager and tab strip, and fills the adapter with placeholder
 * pages. selectTab swaps a placeholder for its real graph fragment the first time its position is
 * selected, then tells each child page which one is visible. The parent drives this through
 * onVisibilityChanged, while the tab listener and a one-second delayed callback drive it from
 * inside. selectedTab is the shared position, kept across state saves under "selected tab".
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.core.AnalyticsTracker2;
import app.ui.adapters.ArticleTabPagerAdapter;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.util.BitmapUtils;

import com.google.android.material.tabs.TabLayout;

import java.util.Locale;

import listeners.VisibilityListener;

public class GraphsFragment extends BaseListFragment implements VisibilityListener {

    private ArticleTabPagerAdapter adapter;
    /**
     * Fixed tab positions used by createFragment; for the four long match types only position 0
     * exists, and it holds the wagon wheel.
     */
    private final int tabWorm = 0, tabWagonWheel = 1, tabRunRate = 2;
    private int selectedTab;
    private String fixtureId;
    private String competitionId;
    private String matchType;
    private String matchName = "", matchStatus = "";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Fragment primaryFragment, secondaryFragment, runRateFragment;
    View startDivider, tabDivider;
    /**
     * True until the first hide after becoming visible, so onVisibilityChanged passes only one
     * hide per visible period on to the children.
     */
    private boolean firstLoad = true;
    /**
     * Bound to the main looper so the delayed tab build runs on the UI thread; its callbacks are
     * dropped in onDestroyView.
     */
    private final Handler tabSwitchHandler = new Handler(Looper.getMainLooper());

    /**
     * For limited-overs matches, one second after creation, this builds the run rate tab and marks
     * only the pager's current page visible. The pager's current page is not changed.
     */
    private void scheduleTabSwitch() {

        tabSwitchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // selectTab(2) also marks position 2 as the visible page, so the next call resets
                // visibility to the page actually on screen.
                selectTab(2);
                updateFragmentVisibility(viewPager.getCurrentItem());
            }
        }, 1000);
    }

    private Fragment createFragment(int pos) {

        if (pos == tabWorm) {
            // Long match types have a single tab, so position 0 gets the wagon wheel instead of
            // the worm.
            if (matchType.equalsIgnoreCase("test") || matchType.equalsIgnoreCase("first class domestic")
                    || matchType.equalsIgnoreCase("youth non official test") || matchType.equalsIgnoreCase("youth test"))
                return secondaryFragment = WagonWheelFragment.newInstance(fixtureId, competitionId,
                        matchName, matchStatus, 0, false);
            // Each creation also stores the new fragment in its field, overwriting any earlier
            // one.
            return primaryFragment = WormFragment.newInstance(fixtureId, competitionId,
                    matchName, matchStatus, false);


        } else if (pos == tabRunRate) {

            return runRateFragment = RunRateFragment.newInstance(fixtureId, competitionId, matchName,
                    matchStatus, false);

        } else if (pos == tabWagonWheel) {
            return secondaryFragment = WagonWheelFragment.newInstance(fixtureId,
                    competitionId, matchName, matchStatus, 0, false);
        }
        // Any other position gets a fresh placeholder.
        return new EmptyStateFragment();
    }

    private String getStatsPath() {
        // COMPLETED is tested first, so a status containing both words maps to post-match.
        // Matching ignores case: "Upcoming" gives pre-match, and any other status, including an
        // empty one, gives live.
        return matchStatus.toUpperCase(Locale.US).contains("COMPLETED") ? "app/scores-fixtures/post-match"
                : matchStatus.toUpperCase(Locale.US).contains("UPCOMING") ? "app/scores-fixtures/pre-match"
                : "app/scores-fixtures/live";
    }

    private void setupTabs() {
        // Clearing first makes a repeat call rebuild the tab set rather than append to it.
        adapter.clearTabs();

        if (matchType.equalsIgnoreCase("test") || matchType.equalsIgnoreCase("first class domestic")
                || matchType.equalsIgnoreCase("youth non official test") || matchType.equalsIgnoreCase("youth test")) {
            adapter.addTab(R.string.matchsummary_tab_wagonwheel,
                    new EmptyStateFragment());
            // A single tab needs no chooser, so the strip and its divider are hidden.
            tabLayout.setVisibility(View.GONE);
            tabDivider.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tabDivider.setVisibility(View.VISIBLE);
            adapter.addTab(R.string.matchsummary_tab_worm,
                    new EmptyStateFragment());
            adapter.addTab(R.string.matchsummary_tab_wagonwheel,
                    new EmptyStateFragment());
            adapter.addTab(R.string.matchsummary_tab_runrate,
                    new EmptyStateFragment());
        }

        // The adapter is notified before the pager moves, so the pager sees the new page count;
        // selectTab then replaces the selected placeholder.
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(selectedTab, true);
        selectTab(this.selectedTab);
    }

    // placeholder tabs are replaced by their real fragment on first selection
    private synchronized void selectTab(int pos) {
        // A position beyond the page count, such as 2 when only one tab exists, skips replacement
        // and only updates visibility. A position that already holds its real fragment is never
        // rebuilt.
        if (adapter.getCount() > pos && adapter.getItem(pos) instanceof EmptyStateFragment) {
            if (adapter.getItem(pos) instanceof EmptyStateFragment) {
                adapter.replaceFragment(pos, createFragment(pos));
            }

            // Tells the pager the page set changed, so it can show the replaced fragment.
            adapter.notifyDataSetChanged();

        }

        updateFragmentVisibility(pos);
    }

    private void trackTabSelected(int index) {
        final String path = getStatsPath();
        // Index 0 means the worm only when several tabs exist; with the single long-format tab,
        // index 0 is the wagon wheel. Example: count 1 and index 0 logs "/wagon-wheel"; count 3
        // and index 0 logs "/worm".
        if (index == 0 && adapter.getCount() > 1) {
            AnalyticsTracker2.getInstance().trackScreenWithDetails(path, competitionId, fixtureId, "/worm");
        } else if (index == 0 || index == 1) {
            AnalyticsTracker2.getInstance().trackScreenWithDetails(path, competitionId, fixtureId, "/wagon-wheel");
        } else if (index == 2) {
            AnalyticsTracker2.getInstance().trackScreenWithDetails(path, competitionId, fixtureId, "/run-rate");
        }
    }

    private void updateFragmentVisibility(int pos) {

        // There is nothing to notify before the adapter exists or once the fragment is detached.
        if (adapter == null || !isAdded()) return;

        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment f = adapter.getItem(i);
            // Only the page at pos is told it is visible; passing -1 marks every page hidden.
            if (f instanceof VisibilityListener) {
                ((VisibilityListener) f).onVisibilityChanged(i == pos);
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // On becoming visible, the tabs are built if none exist; otherwise the remembered tab is
        // built if needed and shown.
        if(visible && isAdded()) {
            firstLoad = true;
            if(adapter == null || adapter.getCount() == 0) {
                setupTabs();
            } else {
                selectTab(selectedTab);
            }
        } else if(firstLoad){
            updateFragmentVisibility(-1);
            firstLoad = false;
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        setSponsorVisible(false);
        setCastVisible(false);
        Bundle arg = getArguments();
        // Arguments are required, and matchType must be present because it is compared without a
        // null check throughout.
        fixtureId = arg.getString("fixtureId");
        competitionId = arg.getString("competitionId");
        matchStatus = arg.getString("matchStaus");
        matchName = arg.getString("matchName");
        matchType = arg.getString("matchType");

        View view = inflater.inflate(R.layout.fragment_graphs, null);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_graphs);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_graph_type_chooser);
        startDivider = view.findViewById(R.id.start_divider);
        tabDivider = view.findViewById(R.id.tab_divider_hz);

        if (savedInstanceState != null) {
            // Restores the tab position saved by onSaveInstanceState; setupTabs then moves the
            // pager there.
            this.selectedTab = savedInstanceState.getInt("selected tab", 0);
        }

        // The pager does not save its own state; the selected position comes back through the
        // bundle instead.
        viewPager.setSaveEnabled(false);

        // With at most three pages, a limit of two keeps every page attached whichever page is
        // current.
        viewPager.setOffscreenPageLimit(2);

        // Pages are held by this fragment's child fragment manager.
        adapter = new ArticleTabPagerAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        int tabColor = CricketApp.getSdkHelper().getThemeColor();
        tabLayout.setTabTextColors(BitmapUtils.getColor2(getContext(),
                R.color.tab_pid_text_grey), tabColor);
        tabLayout.setSelectedTabIndicatorColor(tabColor);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Analytics runs before selectedTab changes; the position is then stored and its
                // page built on demand.
                trackTabSelected(tab.getPosition());
                selectedTab = tab.getPosition();
                selectTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Builds the tab set when the adapter starts out empty.
        if (adapter.getCount() == 0) {
            setupTabs();
        }

        // Only the three-tab layout has a run rate tab to build in the background.
        if (!(matchType.equalsIgnoreCase("test") || matchType.equalsIgnoreCase("first class domestic")
                || matchType.equalsIgnoreCase("youth non official test") || matchType.equalsIgnoreCase("youth test"))) {
            scheduleTabSwitch();
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (viewPager != null) {
            // Also refreshes selectedTab from the pager, so a later onVisibilityChanged reopens
            // the same tab.
            outState.putInt("selected tab", (this.selectedTab = viewPager.getCurrentItem()));
        }
    }


    @Override
    protected void onContentReady() {
        super.onContentReady();
    }

    @Override
    public void loadData(Context context) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Drops the pending delayed tab build, which would otherwise touch the pager and adapter
        // after the view is gone.
        tabSwitchHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
