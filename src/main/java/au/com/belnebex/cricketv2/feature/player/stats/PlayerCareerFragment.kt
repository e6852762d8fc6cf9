/*
 * Shows a player's career statistics from the activity-scoped PlayerViewModel, or empty-state text
 * when none apply. The playerStats observer decides emptiness by matching each stat's game type
 * against the general config's enabled career types. It stores that result in statsEmpty and
 * toggles the views, and the newsUpdated observer re-applies the stored flag. Both observers and
 * showStatsOrEmpty look views up through the ViewFinder built in onCreateView, so they rely on
 * onCreateView having run first.
 */
package au.com.belnebex.cricketv2.feature.player.stats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.cricketv2.viewmodel.PlayerViewModel
import au.com.belnebex.cricketv2.viewmodel.PlayerViewModelFactory
import au.com.belnebex.ui.fragment.BaseFragment2
import au.com.belnebex.ui.query.ViewFinder
import au.com.belnebex.ui.view.CareerStatsView

class PlayerCareerFragment : BaseFragment2() {

    private lateinit var viewQuery: ViewFinder
    /**
     * Starts true, so a newsUpdated event that arrives before any stats shows the empty state.
     */
    private var statsEmpty = true
    /**
     * Taken from the activity's ViewModelProvider, so fragments of the same activity that ask for
     * PlayerViewModel share one instance and its LiveData.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity(), PlayerViewModelFactory()).get(PlayerViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_playerstats, null)

        viewQuery = ViewFinder(view)
        requireArguments().getString("match_type")

        viewModel.playerStats.observe(viewLifecycleOwner, {
            var playerHasStats = false
            val playerStats = it?.stats
            playerStats?.let { stats ->
                var careerTypes = listOf<String>()
                // With no general config the enabled list stays empty, so no stat matches and the
                // empty state is shown.
                if (CricketApp.getGeneralConfig() != null) {
                    careerTypes = CricketApp.getGeneralConfig().careerStatsEnabled
                }
                stats.forEach {stat ->
                    if (careerTypes.contains(stat.gameTypeId)) {
                        playerHasStats = true
                    }
                }
            }
            // show the empty text when none of the player's stats are for an enabled game type
            statsEmpty = !playerHasStats
            showStatsOrEmpty(statsEmpty)
            if (playerHasStats) {
                // The whole player object is passed, not only the filtered stats, so the view
                // receives the non-enabled game types too.
                viewQuery.find(R.id.stats_view).asView(CareerStatsView::class.java).setData(it)
            }
        })

        viewModel.newsUpdated.observe(viewLifecycleOwner, {
            showStatsOrEmpty(statsEmpty)
        })

        return view
    }

    /**
     * The stats view gets the flag and both text views get its negation, so the two groups always
     * toggle opposite each other.
     */
    fun showStatsOrEmpty(empty: Boolean) {
        viewQuery.find(R.id.stats_view).gone(empty)
        viewQuery.find(R.id.txt_no_stats).gone(!empty)
        viewQuery.find(R.id.txt_empty).gone(!empty)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
