/*
 * Shows a player's detail screen as a pager with bio, stats and media tabs. On view creation it
 * reads the player arguments, restores the saved tab index, wires the tab strip to the pager,
 * fills it with placeholder tabs and then observes the activity-scoped PlayerViewModel. Each stats
 * result or stats error replaces the placeholders with real tab fragments that share one argument
 * bundle, then moves the pager to the chosen tab. Tab selections are sent to analytics through
 * openTabRoute, with currentTab filtering out repeats. setupTabs must run before
 * addPlaceholderTabs or rebuildTabs, because both use the lateinit pager and adapter it creates.
 */
package app.player.detail

import app.ui.adapters.ArticleTabPagerAdapter
import app.core.AnalyticsTracker2
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.ui.view.DomainSponsorView
import au.com.belnebex.ui.view.OMViewPager
import au.com.belnebex.util.BitmapUtils
import com.google.android.material.tabs.TabLayout
import app.fragments.BaseListFragment
import app.fragments.EmptyStateFragment
import tracing.Analytics2
import app.renvatro.RenvaTroFragment
import playermedia.PlayerMediaFragment
import playerstats.PlayerStatsFragment
import app.config.SectionType
import app.viewmodel.PlayerViewModel
import app.viewmodel.ViewModelFactory2
import au.com.belnebex.ui.helper.ViewFinder

class PlayerDetailFragment : BaseListFragment() {
    private lateinit var playerView: View
    private var playerId: String? = null
    private lateinit var viewPagerRight: OMViewPager
    private lateinit var rightAdapter: ArticleTabPagerAdapter
    private var viewQuery: ViewFinder? = null
    /**
     * Index of the tab to show when the tabs are rebuilt. It comes from the "selected_tab"
     * argument, which getInt reads as 0 when absent, and a saved instance state overrides it.
     */
    private var selectedTab: Int = 0
    private var matchType: String? = null
    private var playerName: String? = null
    private val tabStateKey = "current_active_tab"
    private var tabLayout: TabLayout? = null
    private var isFromMatches: Boolean = false
    /**
     * Starts at -1 so that the first selection event, at any position, passes the inequality check
     * in the tab listener and gets tracked.
     */
    private var currentTab: Int = -1

    override fun loadData(context: Context) {
    }
    
    /**
     * Empty-state fragments keep the three tab titles on screen while the view model has not yet
     * reported stats or an error.
     */
    private fun addPlaceholderTabs() {
        rightAdapter.clearTabs()
        rightAdapter.addTab(R.string.player_detail_tab_bio, EmptyStateFragment())
        rightAdapter.addTab(R.string.player_detail_tab_stats, EmptyStateFragment())
        rightAdapter.addTab(R.string.player_detail_tab_media, EmptyStateFragment())
        rightAdapter.notifyDataSetChanged()
    }
    
    /**
     * Runs on every stats emission and every error, each time discarding the current tabs and
     * creating three fresh fragments. Loading ends here, which pairs with setLoading(true) in
     * observeViewModel.
     */
    private fun rebuildTabs() {
        setLoading(false)

        rightAdapter.clearTabs()

        // One Bundle instance is given to all three fragments, so every tab reads the same player
        // id, name, match type and origin flag.
        val args = Bundle()
        args.putString("match_type", matchType)
        args.putString("player_id_v2", playerId)
        args.putBoolean("is_from_matches", isFromMatches)
        args.putString("player_name", playerName)

        val renvaTroFragment: RenvaTroFragment = RenvaTroFragment()

        renvaTroFragment.arguments = args
        rightAdapter.addTab(R.string.player_detail_tab_bio, renvaTroFragment)

        val playerStatsFragment = PlayerStatsFragment()
        playerStatsFragment.arguments = args
        rightAdapter.addTab(R.string.player_detail_tab_stats, playerStatsFragment)

        val playerMediaFragment = PlayerMediaFragment()
        playerMediaFragment.arguments = args
        rightAdapter.addTab(R.string.player_detail_tab_media, playerMediaFragment)
        // The pager position is set before notifyDataSetChanged, so the restored or requested tab
        // is the one selected once the tab strip rebuilds.
        viewPagerRight.currentItem = selectedTab
        rightAdapter.notifyDataSetChanged()
        // Ends the "player_load" trace started in onCreateContentView, so the trace spans from
        // view creation until the first real tabs exist.
        Analytics2.stopTrace()
    }

    //track show bio,stats,media,matches when select tab
    private fun openTabRoute(tabIndex: Int) {
        if (!TextUtils.isEmpty(playerName)) {
            if (tabIndex == 0) {
                val screenViewPath = String.format("app/player/%s/bio", playerName)
                AnalyticsTracker2.getInstance().trackScreen(screenViewPath)
                if (isFromMatches) {
                    navigator.logPlayerScreen(
                        activity,
                        "/matches/match/players/bio",
                        playerName
                    )
                } else {
                    navigator.logPlayerScreen(
                        activity,
                        "/series/series/players/bio",
                        playerName
                    )
                }
            } else if (tabIndex == 1) {
                val screenViewPath = String.format("app/player/%s/career", playerName)
                AnalyticsTracker2.getInstance().trackScreen(screenViewPath)
                if (isFromMatches) {
                    navigator.logPlayerScreen(
                        activity,
                        "/matches/match/players/career",
                        playerName
                    )
                } else {
                    navigator.logPlayerScreen(
                        activity,
                        "/series/series/players/career",
                        playerName
                    )
                }
            } else if (tabIndex == 2) {
                val screenViewPath = String.format("app/player/%s/media", playerName)
                AnalyticsTracker2.getInstance().trackScreen(screenViewPath)
                if (isFromMatches) {
                    navigator.logPlayerScreen(
                        activity,
                        "/matches/match/players/media",
                        playerName
                    )
                } else {
                    navigator.logPlayerScreen(
                        activity,
                        "/series/series/players/media",
                        playerName
                    )
                }
            } else if (tabIndex == 3) {
                val screenViewPath = String.format("app/player/%s/matches", playerName)
                AnalyticsTracker2.getInstance().trackScreen(screenViewPath)

            }
        }
    }

    private fun setupTabs() {

        // The child fragment manager makes the tab fragments children of this fragment, so their
        // lifecycle follows it.
        rightAdapter = ArticleTabPagerAdapter(activity, childFragmentManager)

        viewPagerRight = playerView.findViewById(R.id.viewpager)
        viewPagerRight.adapter = rightAdapter
        // Keeps one page on each side of the current one alive, so neighbouring tabs keep their
        // state while the user swipes.
        viewPagerRight.offscreenPageLimit = 1
        tabLayout = playerView.findViewById(R.id.tab_match_type_chooser)
        val green = CricketApp.getSdkHelper().selectedColor
        tabLayout?.setTabTextColors(
            BitmapUtils.getColor(
                context,
                R.color.tab_pid_text_grey
            ), green
        )
        tabLayout?.setSelectedTabIndicatorColor(green)
        // setupWithViewPager makes the tab strip take its tabs from the adapter and follow it, so
        // later calls to notifyDataSetChanged repopulate the tabs from the adapter's titles.
        tabLayout?.setupWithViewPager(viewPagerRight)
        tabLayout?.removeAllTabs()
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Only a change of position is tracked, so a repeated selection event for the same
                // tab logs nothing.
                if (currentTab != tab.position) {
                    currentTab = tab.position
                    openTabRoute(tab.position)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

    }

    /**
     * Scoped to the activity, so this fragment and PlayerStatsFragment get the same instance and
     * see the same stats and error data.
     */
    private val viewModel: PlayerViewModel by lazy {
        ViewModelProviders.of(requireActivity(), ViewModelFactory2()).get(PlayerViewModel::class.java)
    }

    /**
     * The observers are tied to viewLifecycleOwner, so they are removed when the view is
     * destroyed. A value already held by the LiveData is delivered as soon as observation starts,
     * which rebuilds the tabs straight away.
     */
    private fun observeViewModel() {
        setLoading(true)
        viewModel.playerStatsData.observe(
            viewLifecycleOwner,
            Observer {
                rebuildTabs()
            }
        )
        viewModel.statsErrorData.observe(
            viewLifecycleOwner,
            Observer { t ->
                rebuildTabs()
            }
        )
    }

    override fun onCreateContentView(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        Analytics2.startTrace("player_load");
        setSponsor(CricketApp.getSponsorItem(SectionType.SectionKey.MATCH_CENTRE))
        playerView = inflater.inflate(R.layout.fragment_player_detail, null)
        viewQuery = ViewFinder(playerView)

        val extras = arguments
        if (extras != null) {
            playerId = extras.getString("player_id_v2")
            selectedTab = extras.getInt("selected_tab")
            matchType = extras.getString("match_type")
            playerName = extras.getString("player_name")
            isFromMatches = extras.getBoolean("is_from_matches")
        }

        // A saved tab from a recreated screen takes priority over the tab passed in the arguments.
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt(tabStateKey)
        }

        setReceiverRegistered(true)
        //set sponsor not visible
        setSponsorVisible(false)

        // The tab setup has to come before addPlaceholderTabs and observeViewModel, which both use
        // the adapter it creates.
        setupTabs()


        addPlaceholderTabs()

        observeViewModel()

        return playerView
    }


    /**
     * The tab on screen is saved, so a restored screen opens on the tab the user last chose.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // If the view was never created, the pager is uninitialised, so the index from the
        // arguments or from the earlier saved state is kept instead.
        outState.putInt(tabStateKey, if (::viewPagerRight.isInitialized) viewPagerRight.currentItem else selectedTab)
        super.onSaveInstanceState(outState)
    }

    /**
     * The sponsor bar is looked up on each start, so it is shown again whenever the fragment
     * becomes visible.
     */
    override fun onStart() {
        super.onStart()

        // show sponsor
        val sponsorView = viewQuery?.find(R.id.sponsor_top_bar)
        val domainSponsortView = sponsorView?.getView(DomainSponsorView::class.java)
        domainSponsortView?.showSponsor(CricketApp.getInstance().sponsoredItems, "player");
    }

    companion object
}
