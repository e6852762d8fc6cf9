/*
 * Onboarding screen where the user picks a favourite team from a three-column grid of clubs
 * followed by a follow-all entry. onCreateView inflates the layout and creates the ViewFinder,
 * then loadTeams builds the adapter and setupViews wires the grid and buttons. The adapter reports
 * taps back through onTeamSelected, which stores the choice. onClick then either finishes
 * onboarding with that team or, for skip, clears the favourite and sets the onboarding flags.
 */
package app.onboarding

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.api.model.Team
import au.com.belnebex.ui.OnBoardingActivity
import app.fragments.BaseFragment
import app.listeners.ClubSelectListener
import app.prefs.AppPreferences
import app.ui.adapters.TeamListAdapter
import au.com.belnebex.ui.helper.ViewFinder

class TeamSelectionFragment : BaseFragment(), View.OnClickListener, ClubSelectListener {

    private lateinit var clubListView: RecyclerView
    private lateinit var nextButton: TextView
    /**
     * Sentinel id for the synthetic follow-all Team, so onTeamSelected can tell it apart from real
     * clubs.
     */
    private val FOLLOW_ALL_ID = -1
    /**
     * Stays empty until a team is tapped; onClick ignores Next while it is empty.
     */
    private var selectedTeamName: String = ""
    private var clubAdapter: TeamListAdapter? = null

    private lateinit var viewQuery: ViewFinder


    private fun loadTeams() {
        // getTeams must return a list here, since it is asserted non-null when building teams.
        val clubs: List<Team>? = CricketApp.getInstance().getTeams(true)
        val followall = Team()
        followall.name = resources.getString(R.string.follow_all_bbl)
        followall.id = FOLLOW_ALL_ID
        // The "follow all" entry is shown after the clubs
        val teams = clubs!! + followall
        clubAdapter = TeamListAdapter(context, this, teams)
        setupViews()
    }

    private fun setupViews() {
        clubListView = viewQuery.find(R.id.club_list).get(RecyclerView::class.java)
        nextButton = viewQuery.find(R.id.action_next).get(TextView::class.java)
        nextButton.setOnClickListener(this)
        viewQuery.find(R.id.action_skip).clickListener(this)

        val gridLayoutManager = GridLayoutManager(context, 3)
        clubListView.layoutManager = gridLayoutManager

        clubListView.adapter = clubAdapter

    }

    /**
     * Runs on every tap, so the last tapped team wins; the SDK helper gets that id, including -1
     * for follow-all.
     */
    override fun onTeamSelected(v: View, team: Team) {

        nextButton.background = resources.getDrawable(R.drawable.round_corner_bbl)
        nextButton.setTextColor(resources.getColor(R.color.white))
        CricketApp.getSdkHelper().setFavouriteTeamId(team.id)
        selectedTeamName = team.name
        // Follow-all is also saved as the favourite club (-1), and the SDK helper is initialised
        // again.
        if (team.id == FOLLOW_ALL_ID) {
            AppPreferences.getInstance(requireContext()).saveFavouriteClubTeam(FOLLOW_ALL_ID)
            CricketApp.getSdkHelper().init()
        }

    }

    override fun onClick(v: View) {
        val activity = activity
        if (activity is OnBoardingActivity) {
            if (v.id == R.id.action_next) {
                // Next without a prior selection does nothing, so onboarding cannot advance
                // through it.
                if (!TextUtils.isEmpty(selectedTeamName)) {
                    AppPreferences.getInstance(activity).setOnBoardingFavShown(true)
                    activity.onActionSelected(v.id)
                    var title = selectedTeamName
                    navigator.logTeamScreen(requireActivity(), "/bbl/onboarding/which-team", title, "selected_team")
                }
            } else {
                // Any other click, which here is the skip action, resets the favourite team to 0
                // and sets both onboarding flags before advancing.
                CricketApp.getSdkHelper().setFavouriteTeamId(0)
                AppPreferences.getInstance(activity).setOnBoardingFavShown(true)
                AppPreferences.getInstance(activity).setBblNfShown(true)
                activity.onActionSelected(v.id)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // viewQuery has to be assigned before loadTeams, because setupViews looks its views up
        // through it.
        val view = inflater.inflate(R.layout.fragment_bbl_team_selection, null)
        navigator.trackPage(requireActivity(), "/bbl/onboarding/which-team", "/bbl/onboarding/which-team")
        viewQuery = ViewFinder(view)
        loadTeams()
        return view
    }

}
