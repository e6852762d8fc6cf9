/*
 * Shows the squads for one competition, taken from the fragment arguments, as a list or an
 * empty-state layout. initViews inflates the view, reads the id, logs a screen view, and registers
 * the observers. The last step asks the view model to load data for that id. The view model is
 * scoped to the activity, so sibling fragments share its LiveData. A value that is already held is
 * delivered as soon as an observer becomes active. Squad emissions drive the list. Loading-state
 * emissions can only force the empty layout on.
 */
package app.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AnalyticsTracker
import app.ui.adapters.SquadAdapter
import app.viewmodel.MatchDetailsViewModel
import app.viewmodel.ViewModelFactory2
import au.com.belnebex.R
import au.com.belnebex.api.model.azure.SquadResponse

class SquadsFragment :BaseListFragment(){
    private lateinit var mMatchView: View
    private var competitionId: String? = null
    private var expandableList: RecyclerView? = null
    private var emptyLayout: RelativeLayout? = null
    private var squadAdapter: SquadAdapter? = null
    private var listContainer: LinearLayout? = null

    /**
     * Created on first access, inside observeData. requireActivity throws if the fragment is
     * detached at that point.
     */
    private val viewModel: MatchDetailsViewModel by lazy {
        ViewModelProviders.of(requireActivity(),ViewModelFactory2())
                .get(MatchDetailsViewModel::class.java)

    }

    private fun initViews(inflater: LayoutInflater) {
        mMatchView = inflater.inflate(R.layout.fragment_squads, null)
        // The "" default makes competitionId non-null whenever arguments exist, so the let in
        // observeData always runs. For id 123, the analytics path is
        // app/matches/series/123/squads.
        competitionId= requireArguments().getString("competitionId", "")
        expandableList = mMatchView.findViewById(R.id.expendible_list)
        listContainer = mMatchView.findViewById(R.id.expendiblelist_container)
        emptyLayout = mMatchView.findViewById(R.id.lt_empty)
        AnalyticsTracker.logScreenView(context, "series-squads", "app/matches/series/$competitionId/squads")
        observeData()
    }



    private fun observeData(){
        viewModel.squad.observe(viewLifecycleOwner, Observer {
            renderSquads(it)
        })

        viewModel.loadingState.observe(viewLifecycleOwner, Observer {
            showEmptyState(it)
        })
        competitionId?.let {
            // Called on every view creation. Any repeated request handling is up to the view
            // model.
            viewModel.loadSeriesFixtures(it)
        }

    }

    private fun renderSquads(squadResponse: SquadResponse){
        // the list is only shown when at least one team has players
        var shouldDisplay = false
        // The list appears if any team has at least one player. For example, teams A with 0
        // players and B with 11 show the list, while null or empty teams show the empty layout.
        if(squadResponse.teams!=null && squadResponse?.teams?.size!! > 0){
            for (team in squadResponse.teams) {
                if (team.playerList != null && team.playerList?.size!! > 0){
                    shouldDisplay = true
                }
            }
            if(shouldDisplay){
                listContainer?.visibility = View.VISIBLE
                emptyLayout?.visibility = View.GONE

                // Each emission builds a new adapter and layout manager instead of updating the
                // existing ones.
                squadAdapter = SquadAdapter(requireContext(), squadResponse.teams)
                expandableList?.layoutManager = LinearLayoutManager(requireContext())
                expandableList?.adapter = squadAdapter
            }else{
                listContainer?.visibility = View.GONE
                emptyLayout?.visibility = View.VISIBLE
            }
        }else{
            listContainer?.visibility = View.GONE
            emptyLayout?.visibility = View.VISIBLE
        }
    }


    override fun loadData(context: Context?) {
    }

    override fun onCreateContentView(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        initViews(inflater)
        return mMatchView
    }

    private fun showEmptyState(isEmpty: Boolean) {
        // A false value returns early without showing the list again; only renderSquads makes the
        // list visible.
        if (!isEmpty) return
        listContainer?.visibility = View.GONE
        emptyLayout?.visibility = View.VISIBLE
    }


}
