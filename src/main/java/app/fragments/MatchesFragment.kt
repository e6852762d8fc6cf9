/*
 * Hosts the matches section as three tabs (for you, all matches, all series) and puts the chosen
 * child fragment into the container through the activity's fragment manager. selectedTab records
 * the shown tab, and the tab listener maps a position to a FixtureTab and replaces the child only
 * when that value changes. When the view is built, the first tab is chosen from the login state
 * and the followed team IDs; loadData later moves to a tab named by a deep link or a preference
 * and clears what it used. View creation also styles the tabs, sets sponsors, resets the
 * for-you-process preference and asks the SeriesViewModel for its date range.
 */
package app.fragments

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.core.AnalyticsTracker2
import app.prefs.AppPreferences
import au.com.belnebex.ui.helper.ViewFinder
import app.config.SectionType
import app.viewmodel.SeriesViewModel
import app.viewmodel.ViewModelFactory2
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.ui.BaseActivity
import au.com.belnebex.ui.view.DomainSponsorView
import au.com.belnebex.util.AppConstants
import au.com.belnebex.util.BitmapUtils
import au.com.belnebex.util.TabHandler
import com.google.android.material.tabs.TabLayout

class MatchesFragment : BaseListFragment() {
    /**
     * Starts as FOR_YOU, so selecting tab 0 never makes the listener replace the child; view
     * creation therefore calls showTab directly for that case.
     */
    private var selectedTab = FixtureTab.FOR_YOU

    private lateinit var viewQuery: ViewFinder
    private lateinit var rootView: View
    private lateinit var fixtureChooser: TabLayout
    /**
     * Activity-scoped, so it shares one SeriesViewModel with other fragments of the same activity.
     */
    private val viewModel: SeriesViewModel by lazy {
        ViewModelProviders.of(
            requireActivity(),
            ViewModelFactory2()
        ).get(SeriesViewModel::class.java)
    }

    // Selects the tab requested by a pending deep link or preference
    override fun loadData(context: Context?) {
        // Each deep link is cleared once handled, so it changes the tab only once.
        if (!TextUtils.isEmpty(AppConstants.lastDeepLink) && AppConstants.lastDeepLink == "matches-foryou") {
            // Navigate to the for you tab
            selectTab(0)
            AppConstants.lastDeepLink = ""
        } else if ((AppPreferences.getInstance(activity).isOpenAllMatches || (!TextUtils.isEmpty(
                AppConstants.lastDeepLink
            ) && AppConstants.lastDeepLink == "matches-all"))
        ) {
            // Navigate to the all matches tab
            AppPreferences.getInstance(activity).setOpenAllMatches(false)
            AppConstants.lastDeepLink = ""
            selectTab(1)
        } else {
            // Both "matches-allseries" and "matches-series" lead to the series tab.
            if (!TextUtils.isEmpty(AppConstants.lastDeepLink) && (
                        AppConstants.lastDeepLink == "matches-allseries" || AppConstants.lastDeepLink == "matches-series")) {
                // Navigate to the all series tab
                AppConstants.lastDeepLink = ""
                selectTab(2)
            }
        }
    }

    override fun onCreateContentView(inflater: LayoutInflater?, bundle: Bundle?): View {
        toolbar.setTitleWithSubtitle(getString(R.string.title_matches), true, R.drawable.ic_new_hcl)
        rootView = inflater!!.inflate(R.layout.fragment_match_tab, null)
        viewQuery = ViewFinder(rootView)
        (activity as BaseActivity).onOrientationChanged(true)
        fixtureChooser = rootView.findViewById(R.id.radio_match_type_chooser)
        // Unselected tab text is black, and selected text and the indicator use the SDK primary
        // color.
        val primaryColor: Int =
            CricketApp.getSdkHelper().getPrimaryColor()
        fixtureChooser.setTabTextColors(
            BitmapUtils.getColor2(
                context,
                R.color.black
            ), primaryColor
        )
        fixtureChooser.setSelectedTabIndicatorColor(primaryColor)
        val sponsorSet =
            CricketApp.getSponsorItem(SectionType.SectionKey.MATCHES)
        setSponsor(sponsorSet)

        // Reset for you screen
        AppPreferences.getInstance(activity).setForYouProcess(false)
        // The listener maps positions 0, 1 and 2 to FOR_YOU, ALL_MATCHES and ALL_SERIES and swaps
        // the child only when the mapped tab differs from selectedTab.
        fixtureChooser.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val index = tab.position
                var fxTab: FixtureTab? = null
                when (index) {
                    0 -> fxTab = FixtureTab.FOR_YOU
                    1 -> fxTab = FixtureTab.ALL_MATCHES
                    2 -> fxTab = FixtureTab.ALL_SERIES
                }
                if (selectedTab != fxTab) {
                    selectedTab = fxTab!!
                    if (selectedTab == FixtureTab.FOR_YOU) {
                        // A logged-in user gets the fixtures list; anyone else gets the sign-up
                        // prompt.
                        if (CricketApp.getAppStorage().isLoggedIn()) {
                            showTab(ForYouFixturesFragment())
                        } else {
                            showTab(ForYouFragment())
                        }
                    } else if (selectedTab == FixtureTab.ALL_MATCHES) {
                        // Fully qualified because this class shares the simple name
                        // MatchesFragment.
                        showTab(app.matches.MatchesFragment())
                    } else if (selectedTab == FixtureTab.ALL_SERIES) {
                        showTab(SeriesFragment())
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
        val followedTeamIds: String? =
            AppPreferences.getInstance(activity).getFollowedTeamIds()
        // A signed-out user, or one whose followed IDs trim to empty (for example "  "), starts on
        // all matches.
        if (!CricketApp.getAppStorage().isLoggedIn() || "" == followedTeamIds!!.trim()) {
            showTab(app.matches.MatchesFragment())
            // Since selectedTab is still FOR_YOU, selecting index 1 fires the listener, which sets
            // selectedTab to ALL_MATCHES.
            selectTab(1)
        } else {
            selectTab(0)
            if (CricketApp.getAppStorage().isLoggedIn()) {
                showTab(ForYouFixturesFragment())
            } else {
                showTab(ForYouFragment())
            }
        }
        refreshFixtures()
        return rootView
    }

    /**
     * Each start logs the screen, turns auto refresh on and shows the sponsors for the "matches"
     * key in the top bar.
     */
    override fun onStart() {
        super.onStart()
        AnalyticsTracker2.getInstance().trackScreen("app/scores-fixtures")
        super.onStart()
        setAutoRefresh(true)
        viewQuery.find(R.id.sponsor_top_bar)
            .cast(DomainSponsorView::class.java)
            .showSponsor(
                CricketApp.getInstance().getSponsoredItems(),
                "matches"
            )
    }

    private fun showTab(fragment: Fragment) {
        val currentTab = TabHandler.getInstance().getSelectedTab()
        // Swaps happen only while scores is the selected bottom tab; otherwise the request is
        // dropped.
        if (currentTab.mTextId == R.string.tab_item_scores) {
            if (::rootView.isInitialized && activity != null) {
                val transaction =
                    activity?.supportFragmentManager?.beginTransaction()
                // Logs a screen name before the swap for the sign-up prompt, all matches and
                // series fragments.
                if (fragment is ForYouFragment) {
                    navigator.logScreenName(
                        activity,
                        "/matches/for-you",
                        "/matches/for-you"
                    )
                } else if (fragment is app.matches.MatchesFragment) {
                    navigator.logScreenName(
                        activity,
                        "/matches/all-matches",
                        "/matches/all-matches"
                    )
                } else if (fragment is SeriesFragment) {
                    navigator.logScreenName(
                        activity,
                        "/matches/all-series",
                        "/matches/all-series"
                    )
                }
                transaction?.replace(R.id.framgment_matches_container, fragment)
                transaction?.commitAllowingStateLoss()
            }
        }
    }

    private fun refreshFixtures() {
        viewModel.fetchDateRange()
    }

    enum class FixtureTab(stringRes: Int) {
        FOR_YOU(R.string.fixtures_option_for_you), ALL_MATCHES(R.string.fixtures_option_for_all_matches), ALL_SERIES(
            R.string.fixtures_option_for_series
        );

        /**
         * Resolved from the app's resources once for each constant, when the enum is first used.
         */
        val option: String = CricketApp.getInstance().resources.getString(stringRes)
    }

    fun selectTab(index: Int) {
        // getTabAt gives null for an index out of range, which makes the call a no-op; selecting
        // the tab that is already selected only reaches the empty onTabReselected.
        fixtureChooser.getTabAt(index)?.select()
    }

    companion object {
    }
}
