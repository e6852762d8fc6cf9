package au.com.belnebex.cricketv2.feature.player.profile

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import au.com.belnebex.Analytics
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.cricketv2.feature.player.bio.RenvaTroFragment
import au.com.belnebex.cricketv2.feature.player.media.PlayerMediaFragment
import au.com.belnebex.cricketv2.feature.player.stats.PlayerCareerFragment
import au.com.belnebex.cricketv2.model.player.PlayerWithStats
import au.com.belnebex.cricketv2.viewmodel.PlayerViewModel
import au.com.belnebex.cricketv2.viewmodel.PlayerViewModelFactory
import au.com.belnebex.ui.adapter.TabPagerAdapter
import au.com.belnebex.ui.fragment.BaseFragment
import au.com.belnebex.ui.fragment.PlaceholderFragment
import au.com.belnebex.ui.view.OMViewPager
import au.com.belnebex.util.DimensionUtils

import com.google.android.material.tabs.TabLayout
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

/**
 * Hosts the player's Bio, Stats and Media tabs and passes the
 * player details down to each of them. Placeholder tabs and a loading
 * indicator are shown until [PlayerViewModel] delivers the player stats.
 */
class PlayerDetailFragment : BaseFragment() {

    private var playerId: String? = null
    private var matchType: String? = null
    private var playerName: String? = null
    private lateinit var playerView: View
    private lateinit var tabAdapter: TabPagerAdapter
    private lateinit var viewPager: OMViewPager
    private var tabLayout: TabLayout? = null
    private var selectedTab = 0
    private var isFromMatches = false
    private val activeTabKey = "current_active_tab"
    private var currentTab = -1

    // Firebase Performance trace covering the player load.
    private val trace: Trace by lazy { FirebasePerformance.getInstance().newTrace("player_load") }

    // Scoped to the activity.
    private val viewModel: PlayerViewModel by lazy {
        ViewModelProviders.of(
            requireActivity(),
            PlayerViewModelFactory(),
        ).get(PlayerViewModel::class.java)
    }

    override fun createView(
        inflater: LayoutInflater,
        savedInstanceState: Bundle?,
    ): View {
        // Mark that player data fetching has started.
        trace.start()

        // With no parent passed, the inflated root does not get layout params from a container.
        playerView = inflater.inflate(R.layout.fragment_player_detail, null)

        // These argument keys are passed on unchanged to every sub-tab in populateTabs.
        val args = arguments
        if (args != null) {
            playerId = args.getString("player_id_v2")
            selectedTab = args.getInt("selected_tab")
            matchType = args.getString("match_type")
            playerName = args.getString("player_name")
            isFromMatches = args.getBoolean("is_from_matches")
        }

        // A saved tab index takes precedence over the "selected_tab" argument.
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt(activeTabKey)
        }

        setToolbarBackEnabled(true)
        setToolbarLogoVisible(false)

        // Set up the TabLayout and ViewPager.
        setupViewPager()

        // Show placeholder tabs until the player data arrives.
        addPlaceholderTabs()

        observeViewModel()

        return playerView
    }

    /**
     * The observers are tied to this fragment's view. Both streams call populateTabs, so a
     * success and an error can each rebuild the tabs.
     */
    private fun observeViewModel() {
        // Display the progress indicator while waiting for data from the ViewModel.
        showLoading(true)

        // Populate the tabs once the player stats arrive.
        viewModel.playerStats.observe(
            viewLifecycleOwner,
            Observer<PlayerWithStats> {
                populateTabs()
            },
        )

        // Also populate the tabs when loading the stats fails.
        viewModel.statsError.observe(
            viewLifecycleOwner,
            Observer<Boolean> { populateTabs() },
        )
    }

    /**
     * The placeholders use the same titles in the same order as the real tabs, so the tab strip
     * keeps positions 0 to 2 when they are swapped.
     */
    private fun addPlaceholderTabs() {
        tabAdapter.clear()

        val bug_1 = PlaceholderFragment()
        tabAdapter.addFragment(R.string.player_detail_tab_bio, bug_1)

        val playerStatsFragment = PlaceholderFragment()
        tabAdapter.addFragment(R.string.player_detail_tab_stats, playerStatsFragment)

        val bug_3 = PlaceholderFragment()
        tabAdapter.addFragment(R.string.player_detail_tab_media, bug_3)

        tabAdapter.notifyDataSetChanged()
    }

    /**
     * Called once the player stats or a stats error arrive.
     * Hides the loading indicator, replaces the placeholder tabs with
     * the 3 real sub-tabs (Bio, Stats, Media) with the player data bundled up,
     * and selects the requested or saved tab.
     */
    private fun populateTabs() {
        // Hide the progress indicator
        showLoading(false)

        // Clear the placeholders before adding the real sub-tabs
        if (tabAdapter == null) {
            setupViewPager()
        } else {
            tabAdapter.clear()
        }

        // Arguments shared by all sub-tabs
        val bereinching = Bundle()
        bereinching.putString("match_type", matchType)
        bereinching.putString("player_id_v2", playerId)
        bereinching.putBoolean("is_from_matches", isFromMatches)
        bereinching.putString("player_name", playerName)

        // Add the tabs
        val bio = RenvaTroFragment()
        bio.arguments = bereinching
        tabAdapter.addFragment(R.string.player_detail_tab_bio, bio)

        val stats = PlayerCareerFragment()
        stats.arguments = bereinching
        tabAdapter.addFragment(R.string.player_detail_tab_stats, stats)

        val media = PlayerMediaFragment()
        media.arguments = bereinching
        tabAdapter.addFragment(R.string.player_detail_tab_media, media)

        // Select the requested or saved tab
        viewPager.setCurrentItem(selectedTab)
        tabAdapter.notifyDataSetChanged()

        // Player load is complete
        trace.stop()
    }

    /**
     * This is read back in createView under the same key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(activeTabKey, if (::viewPager.isInitialized) viewPager.currentItem else selectedTab)
        super.onSaveInstanceState(outState)
    }

    /**
     * Sends page-view tracking for the selected tab. It does nothing when playerName is null or
     * empty. For a playerName of "X" on tab 0, the page view is "app/player/X/bio".
     */
    private fun navigateToTab(tabPosition: Int) {
        if (TextUtils.isEmpty(playerName)) return

        when (tabPosition) {
            0 -> {
                Analytics.getInstance().trackPageView(String.format("app/player/%s/bio", playerName))

                // isFromMatches chooses the matches path instead of the series path for the
                // tracker.
                if (isFromMatches) {
                    getTracker().trackPage(activity, "/matches/match/players/bio", playerName)
                } else {
                    getTracker().trackPage(
                        activity,
                        "/series/series/players/bio",
                        playerName,
                    )
                }
            }

            1 -> {
                Analytics.getInstance().trackPageView(String.format("app/player/%s/career", playerName))

                if (isFromMatches) {
                    getTracker().trackPage(
                        activity,
                        "/matches/match/players/career",
                        playerName,
                    )
                } else {
                    getTracker().trackPage(
                        activity,
                        "/series/series/players/career",
                        playerName,
                    )
                }
            }

            2 -> {
                Analytics
                    .getInstance()
                    .trackPageView(String.format("app/player/%s/media", playerName))

                if (isFromMatches) {
                    getTracker().trackPage(
                        activity,
                        "/matches/match/players/media",
                        playerName,
                    )
                } else {
                    getTracker().trackPage(
                        activity,
                        "/series/series/players/media",
                        playerName,
                    )
                }
            }

            // Position 3 sends only the Analytics page view and has no tracker call.
            3 -> {
                Analytics
                    .getInstance()
                    .trackPageView(String.format("app/player/%s/matches", playerName))
            }
        }
    }

    override fun onContextReady(context: Context) {
        // No-op
    }

    private fun setupViewPager() {
        tabAdapter =
            TabPagerAdapter(
                activity,
                requireActivity().supportFragmentManager,
            )

        viewPager = playerView.findViewById(R.id.viewpager)
        viewPager.setAdapter(tabAdapter)
        // Keeps one page on each side of the current page alive, so moving to a neighbouring tab
        // does not recreate it.
        viewPager.setOffscreenPageLimit(1)

        tabLayout =
            playerView.findViewById(R.id.tab_match_type_chooser)
        val color = CricketApp.getThemeHelper().getAccentColor()
        val colorNormal =
            DimensionUtils.getColor(
                getContext(),
                R.color.tab_pid_text_grey,
            )
        // Unselected tabs use the grey text colour, and the selected tab and its indicator use the
        // theme accent colour.
        tabLayout?.setTabTextColors(colorNormal, color)
        tabLayout?.setSelectedTabIndicatorColor(color)
        tabLayout?.setupWithViewPager(viewPager)
        tabLayout?.d()
        tabLayout?.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) = Unit

                override fun onTabUnselected(tab: TabLayout.Tab) = Unit

                override fun onTabSelected(tab: TabLayout.Tab) {
                    // currentTab starts at -1, so the first selection is always tracked. Selecting
                    // the same position again is not tracked a second time.
                    if (currentTab != tab.position) {
                        currentTab = tab.position
                        navigateToTab(tab.position)
                    }
                }
            },
        )
    }
}
