/*
 * Fills a match stats screen from the activity-scoped MatchDetailViewModel's match summary. Each
 * update that carries matchInfo is stored and passed to onDataLoaded. onDataLoaded refreshes the
 * recent-meetings view every time, but decides between the form guide and the stats wrapper only
 * on the first load. The observer is tied to the fragment's own lifecycle rather than to its view.
 */
package app.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import loader.ArticleListener
import app.match.MatchSummary2
import au.com.belnebex.ui.helper.ViewFinder
import app.viewmodel.MatchDetailViewModel
import au.com.belnebex.R
import au.com.belnebex.api.model.azure.TeamForm
import au.com.belnebex.components.home.ui.TeamFormFragment
import au.com.belnebex.ui.view.RecentMatchesView

class StatsFragment:BaseListFragment(), ArticleListener {

    private lateinit var mMatchView: View
    /**
     * Stays true for the life of the fragment instance, so later match updates never add the form
     * guide again or change the wrapper's visibility.
     */
    private var hasLoaded = false
    private var statsViewModel: MatchDetailViewModel? = null
    private var  matchDetails: MatchSummary2? = null
    /**
     * Wraps the inflated view so that children can be found and their visibility toggled by id.
     */
    private var statsWrapper: ViewFinder? = null


    private fun initViews(inflater: LayoutInflater) {
        mMatchView = inflater.inflate(R.layout.fragment_stats, null)
        statsWrapper = ViewFinder(mMatchView)

        observeMatch()
    }

    private fun onMatchUpdated(resource: MatchSummary2?) {
        // A null summary, or one without matchInfo, is ignored, and the previous matchDetails is
        // kept.
        if (resource != null && resource.matchInfo != null) {
            matchDetails = resource
            onDataLoaded()
        }
    }

    override fun onCreateContentView(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        initViews(inflater)
        return mMatchView
    }

    override fun onDataLoaded() {
        showMeetings()
        // the form guide fragment is only attached once
        if (!hasLoaded) {
            hasLoaded = true
            showFormGuide()
        }
    }

    fun showFormGuide() {
        // Requires matchDetails to be set, so onDataLoaded must follow a valid update. The form guide
        // replaces the stats wrapper only when the match has no commentary and team form exists.
        if (!matchDetails!!.hasCommentary() && matchDetails!!.teamForm != null) {
            statsWrapper?.setVisible(false)
            val fragmentTransaction: FragmentTransaction = childFragmentManager.beginTransaction()
            // The cast assumes teamForm is an ArrayList at runtime; any other list type throws
            // ClassCastException. commit is asynchronous, so the child fragment attaches on a
            // later main-thread pass.
            fragmentTransaction.replace(R.id.form_guide, TeamFormFragment.newInstance(matchDetails!!.teamForm as ArrayList<TeamForm?>))
            fragmentTransaction.commit()
        } else {
            statsWrapper?.setVisible(true)
        }
    }

    fun showMeetings() {
        // With commentary, recent meetings are only made visible. Without commentary, the view is
        // hidden and still receives the current match data.
        if (matchDetails!!.hasCommentary()) {
            statsWrapper?.find(R.id.recent_meetings_view)?.setVisible(true)
        } else {
            statsWrapper?.find(R.id.recent_meetings_view)?.setVisible(false)
            val articleList = statsWrapper?.find(R.id.recent_meetings_view)?.view(RecentMatchesView::class.java)
            articleList?.updateData(matchDetails)
        }
    }

    override fun loadData(context: Context?) {
    }

    fun  observeMatch(){
        // Scoped to the activity, so this fragment sees the same summary as other fragments of
        // that activity. The !! requires the fragment to be attached.
        statsViewModel = ViewModelProviders.of(activity!!).get(MatchDetailViewModel::class.java)
        statsViewModel!!.matchSummaryLive.observe(this, Observer { newData -> onMatchUpdated(newData) })
    }

}
