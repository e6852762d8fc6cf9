/*
 * Shows the career stats tab for the player held in the activity-scoped PlayerViewModel. On each
 * stats result it checks whether any stats entry has a game type id listed in the app config's
 * careerStatsEnabled list, logs a career screen view, and then either fills the CareerStatsView or
 * shows the empty-state text through setStatsVisible. A stats error always switches to the empty
 * state.
 */
package playerstats

import app.core.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.cricketv2.model.player.PlayerWithStats
import au.com.belnebex.ui.view.CareerStatsView
import app.fragments.BaseFragment
import app.viewmodel.PlayerViewModel
import app.viewmodel.ViewModelFactory2
import au.com.belnebex.ui.helper.ViewFinder

class PlayerStatsFragment : BaseFragment() {

    private lateinit var viewQuery2: ViewFinder
    private var matchType2: String? = ""
    private var isFromMatches2: Boolean = false

    /**
     * This is the same activity-scoped instance that PlayerDetailFragment observes, so both
     * fragments react to the same emissions.
     */
    private val isLoading: PlayerViewModel by lazy {
        ViewModelProviders.of(requireActivity(), ViewModelFactory2()).get(PlayerViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_playerstats, null)
        viewQuery2 = ViewFinder(v)
        matchType2 = requireArguments().getString("match_type")
        isFromMatches2 = requireArguments().getBoolean("is_from_matches")
        isLoading.playerStatsData.observe(
            viewLifecycleOwner,
            Observer<PlayerWithStats> { playerWithStats ->
                var isStatshowfound = false
                if (playerWithStats != null) {
                    val playerStatsList = playerWithStats.stats
                    if (playerStatsList != null) {
                        // Without an app config the list stays empty, so no stats entry can match.
                        var filteredGameTypeId: List<String> = ArrayList()
                        val appConfig = CricketApp.getAppConfig()
                        if (appConfig != null) {
                            filteredGameTypeId = appConfig.careerStatsEnabled
                        }
                        // For example, with enabled ids ["1","2"] and stats game types ["3","1"],
                        // the second entry matches, so the flag becomes true and CareerStatsView
                        // receives the data.
                        for (stats in playerStatsList) {
                            if (filteredGameTypeId.contains(stats.gameTypeId)) {
                                isStatshowfound = true
                            }
                        }

                        // A screen view is logged only when the stats list is non-null. The path
                        // uses "matches" or "series" depending on where the screen was opened
                        // from.
                        if (isFromMatches2) {
                            AnalyticsTracker.logScreenView(
                                context,
                                "career ",
                                "app/matches/players/" + playerWithStats.player?.name + "/career"
                            )
                        } else {
                            AnalyticsTracker.logScreenView(
                                context,
                                "career ",
                                "app/series/players/" + playerWithStats.player?.name + "/career"

                            )
                        }
                    }
                }
                // Passes true when there is nothing enabled to show and false when at least one
                // entry matched.
                setStatsVisible(!isStatshowfound)


                if (isStatshowfound) {
                    val v = viewQuery2.find(R.id.stats_view)
                    val statsView = v.getView(CareerStatsView::class.java)
                    statsView.setData(playerWithStats)
                }

            }
        )
        isLoading.statsErrorData.observe(
            viewLifecycleOwner,
            Observer<Boolean> { t -> setStatsVisible(true) }
        )


        return v
    }

    /**
     * The stats view receives the flag unchanged and both text views receive its negation, so the
     * stats view and the empty-state texts are always in opposite states.
     */
    fun setStatsVisible(visible: Boolean) {
        val v = viewQuery2
        v.find(R.id.stats_view).setGone(visible)
        v.find(R.id.txt_no_stats).setGone(!visible)
        v.find(R.id.txt_empty).setGone(!visible)
    }
}
