/*
 * Shows upcoming fixtures for the teams the user follows, read as an id string from
 * AppPreferences. Loading goes through an activity-scoped ForYouViewModel, whose LiveData results
 * are copied into two lists; the adapter holds those same list objects. A main-thread Handler
 * drives a 30-second refresh that is posted in onResume and removed in onPause. That Handler is
 * created while the view is built, so onCreateContentView must run before onResume. Clicks from
 * the adapter are routed by view id to tour detail, match detail, team selection or push-tag
 * subscription.
 */
package app.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AnalyticsTracker
import app.core.AnalyticsTracker2
import app.core.PushTags
import app.fixture.MatchCard
import app.listeners.MatchClickListener
import app.listeners.SeriesIconClickListener
import app.listeners.ViewAllMatchesListener
import app.prefs.AppPreferences
import app.ui.adapters.FollowedTeamsAdapter
import app.viewmodel.ForYouViewModel
import app.viewmodel.ViewModelFactory2
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.api.model.azure.CurrentCompetitions
import au.com.belnebex.api.model.azure.FixtureTeams
import au.com.belnebex.api.model.azure.FollowedTeamFixtureResponse
import au.com.belnebex.ui.ClubSelectionActivity
import au.com.belnebex.ui.MainActivity
import au.com.belnebex.ui.MatchDetailActivity
import au.com.belnebex.ui.TourDetailActivity
import au.com.belnebex.util.DateHelper
import com.google.gson.Gson

class ForYouFixturesFragment : BaseListFragment(), MatchClickListener, ViewAllMatchesListener,
    SeriesIconClickListener {

    private val tag = ForYouFixturesFragment::class.java.simpleName

    /**
     * Scoped to the host activity, so every fragment of that activity that asks the same way
     * shares one ForYouViewModel instance.
     */
    private val viewModel: ForYouViewModel by lazy {
        ViewModelProviders.of(requireActivity(), ViewModelFactory2())
            .get(ForYouViewModel::class.java)
    }

    //region UI Related Variables
    private lateinit var mMatchView: View
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var buttonAddFollowedTeams: TextView
    private lateinit var mEmptyView: View
    /**
     * Assigned only in setupMainHandler, which runs from onCreateContentView; onResume and onPause
     * read it and throw if it was never set.
     */
    lateinit var mainHandler: Handler
    //endregion

    //region Data Variables
    private var followedTeamIds = ""
    /**
     * Set just before ClubSelectionActivity is launched, and read in onResume to delay the reload
     * by 1500 ms instead of loading at once.
     */
    private var returningFromTeamSelection = false
    /**
     * The adapter keeps this exact list, so callers clear and refill it in place; assigning a new
     * list would leave the adapter showing the old one.
     */
    private var followedTeamFixtures = ArrayList<FollowedTeamFixtureResponse>()
    /**
     * Shared with the adapter the same way as followedTeamFixtures, so it is also only cleared and
     * refilled in place.
     */
    private var competitions = ArrayList<CurrentCompetitions>()
    //endregion

    //region Adapter Specific Variables
    private var adapter: FollowedTeamsAdapter? = null
    //endregion

    private val resumeTask = Runnable { resumeAfterTeamSelection() }

    /**
     * Reposts itself every 30000 ms, so it keeps running until onPause removes it. Each run asks
     * for fresh data only once the list of fixtures is non-empty.
     */
    private val refreshTask: Runnable = object : Runnable {
        override fun run() {
            if (followedTeamFixtures.isNotEmpty()) {
                viewModel.fetchFixtures(followedTeamFixtures, followedTeamIds)
            }
            mainHandler.postDelayed(this, 30000)
        }
    }

    private fun setupMatchView(inflater: LayoutInflater?) {
        inflater?.let { _inflater ->
            mMatchView = _inflater.inflate(R.layout.fragment_for_you_fixtures, null)
        }

        mRecyclerView = mMatchView.findViewById(R.id.all_matches_recycler_view)
        mEmptyView = mMatchView.findViewById(R.id.view_no_data)
        mRecyclerView.isNestedScrollingEnabled = false

        buttonAddFollowedTeams = mMatchView.findViewById(R.id.button_edit_teams)
        buttonAddFollowedTeams.setOnClickListener { view -> onAddTeamsClick(view) }
    }

    private fun onAddTeamsClick(view: View) {
        returningFromTeamSelection = true
        ClubSelectionActivity.launch(activity, false, false)
    }

    /**
     * Rebuilds a CurrentCompetitions from the card's fields and passes it to TourDetailActivity as
     * a Gson JSON string, always with isTour false.
     */
    private fun openTourDetail(card: MatchCard) {
        val series = CurrentCompetitions()
        series.bannerUrl = card.getBannerUrl()
        series.competitionId = card.getCompetitionId().toInt()
        series.endDateTime = card.getFixtureEndDateTime()
        series.startDateTime = card.getFixtureStartDateTime()
        series.logoUrl = card.getCompetitionImageUrl()
        series.name = card.getCompetitionName()
        series.isTour = false

        val competitionString = Gson().toJson(series)
        TourDetailActivity.startFromTourData(activity, competitionString)
    }

    /**
     * Clearing the flag first means a later resume without team selection reloads straight away.
     */
    private fun resumeAfterTeamSelection() {
        returningFromTeamSelection = false
        loadFixtures(showLoader = true)
    }

    private fun setupRecyclerView() {
        // The fragment serves as all three listeners, and the shared lists are passed in so later
        // in-place updates reach the adapter.
        this.adapter = FollowedTeamsAdapter(
            followedTeamFixtures,
            activity,
            this,
            this,
            competitions,
            this
        )

        mRecyclerView.run {
            layoutManager = LinearLayoutManager(context)
            adapter?.setHasStableIds(true)
            // Inside run, a bare adapter means the RecyclerView's own property, so the fragment's
            // adapter must be named with a qualified this.
            adapter = this@ForYouFixturesFragment.adapter
            setHasFixedSize(true)
            // Keeps up to 40 off-screen item views before they go to the shared recycled pool.
            setItemViewCacheSize(40)
        }
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they are dropped when the view is destroyed
     * and attached again on recreation.
     */
    private fun observeViewModel() {
        viewModel.loadingState.observe(
            viewLifecycleOwner, androidx.lifecycle.Observer { onLoadingChanged(it) }
        )
        viewModel.getUpdatedIndexesLiveData().observe(
            viewLifecycleOwner, androidx.lifecycle.Observer { onFixtureChangesObserved(it) }
        )
        viewModel.getCompetitionsLiveData().observe(
            viewLifecycleOwner, androidx.lifecycle.Observer { onCompetitionsLoaded(it) }
        )
        viewModel.getFixtureTeamsLiveData().observe(
            viewLifecycleOwner, androidx.lifecycle.Observer { onFollowedTeamsLoaded(it) }
        )

        setupMainHandler()
    }

    /**
     * The adapter positions are one above the indexes the view model reports; for example, index 0
     * refreshes adapter item 1 and index 3 refreshes item 4.
     */
    private fun onFixtureChangesObserved(updatedIndexes: ArrayList<Int>?) {
        if (!updatedIndexes.isNullOrEmpty()) {
            updatedIndexes.forEach { position ->
                adapter?.notifyItemChanged(position + 1)
            }
        }
    }

    /**
     * A null or empty result is ignored, so the competitions already shown stay in place.
     */
    private fun onCompetitionsLoaded(list: ArrayList<CurrentCompetitions>?) {
        if (!list.isNullOrEmpty()) {
            this.competitions.clear()
            this.competitions.addAll(list)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Hides the loader and fills the shared list; the empty view is shown only when the fetched
     * list has no fixtures.
     */
    private fun onFollowedTeamsLoaded(items: FixtureTeams) {
        setLoading(false)
        mEmptyView.visibility = View.GONE
        this.followedTeamFixtures.clear()
        this.followedTeamFixtures.addAll(items.fixtureTeams)
        if (followedTeamFixtures.size == 0) {
            mEmptyView.visibility = View.VISIBLE
        } else {
            mEmptyView.visibility = View.GONE
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Reads the ids again on every call, so teams changed in ClubSelectionActivity are picked up.
     * When ids exist, it requests both the matches from today's date and the competitions. The
     * loader is hidden later by the observers.
     */
    private fun loadFixtures(showLoader: Boolean) {
        followedTeamIds = AppPreferences.getInstance(activity).followedTeamIds
        // For example, an id string of "  " trims to "" and counts as empty.
        val idEmpty = followedTeamIds.trim() == ""
        if (!idEmpty) {
            mEmptyView.visibility = View.GONE
            val startDate = DateHelper.getCurrentDateWithOutTimeParameters()
            viewModel.fetchFollowedMatches(startDate, followedTeamIds)
            viewModel.fetchCompetitions(followedTeamIds)
            setLoading(showLoader)
        } else {
            mEmptyView.visibility = View.VISIBLE
        }
    }

    /**
     * Order matters: setupRecyclerView needs mRecyclerView from setupMatchView, and
     * observeViewModel creates mainHandler before onResume uses it.
     */
    override fun onCreateContentView(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        setupMatchView(inflater)
        setupRecyclerView()
        observeViewModel()
        onAfterViewSetup()

        AnalyticsTracker.logScreenView(
            context,
            "for-you",
            "app/matches/for-you"
        )

        return mMatchView
    }

    private fun onAfterViewSetup() {

    }

    /**
     * Removes the periodic refresh and any pending delayed reload, but leaves
     * returningFromTeamSelection set, so the next onResume schedules the delayed reload again.
     */
    override fun onPause() {
        super.onPause()
        mainHandler.removeCallbacks(refreshTask)
        mainHandler.removeCallbacks(resumeTask)
    }

    override fun onResume() {
        super.onResume()
        if (returningFromTeamSelection) {
            // Reload after a short delay when coming back from team selection
            mainHandler.postDelayed(resumeTask, 1500)
        } else {
            loadFixtures(true)
        }
        // Runs once straight away and then every 30 s. On a first resume the list is usually still
        // empty, so that first run fetches nothing.
        mainHandler.post(refreshTask)
    }

    /**
     * Sets the same flag as onAddTeamsClick, so returning from selection triggers the delayed
     * reload.
     */
    override fun onSelectTeams() {
        returningFromTeamSelection = true
        ClubSelectionActivity.launch(activity, true, false)
    }

    /**
     * The cast requires the hosting activity to be MainActivity and throws ClassCastException
     * otherwise.
     */
    override fun openMainTab(){
        Log.e("Receiving the call", "sdhjsdb")
        (activity as MainActivity).selectTab()
    }

    override fun onItemClick(
        v: View,
        c: MatchCard
    ) {
        // action_enter and text_series_name open tour detail, while content_container and
        // view_foreground open match detail. action_icon branches on the drawable id stored in the
        // view's tag.
        when (v.id) {
            R.id.action_enter -> openTourDetail(c)
            R.id.action_icon, R.id.text_series_name -> {
                if (v.id == R.id.action_icon) {
                    // The adapter must store an Int drawable id in the icon's tag, because this
                    // cast throws for any other type.
                    val iconResponse = v.tag as Int
                    when (iconResponse) {
                        R.drawable.mc_notification_on, R.drawable.mc_notification -> {
                            AnalyticsTracker2.getInstance()
                                .trackEvent(
                                    "UI Action",
                                    "Button",
                                    "matches/upcoming/notifications"
                                )
                            // Toggles the subscription: a subscribed card loses its push tag, and
                            // otherwise the tag is added and the app's screen index is set from
                            // the fixture legacy id.
                            if (c.isSubscribed()) {
                                PushTags.peekInstance().removeTeamTag(c.getCompetitionLegacyId(), c.getFixtureLegacyId())
                                return
                            } else {
                                PushTags.peekInstance().addTeamTag(c.getCompetitionLegacyId(), c.getFixtureLegacyId())
                                CricketApp.getInstance()
                                    .setScreenIndex(c.getFixtureLegacyId().toInt())
                                return
                            }
                        }
                        else -> MatchDetailActivity.builder()
                            .setMatchName(c.getFixtureName())
                            .setMatchPostponed(c.isPostponed())
                            .setFixtureId(c.getFixtureId())
                            .setFromMatches(true)
                            .setCompetitionId(c.getCompetitionId())
                            .start(activity)
                    }
                } else {
                    openTourDetail(c)
                }
            }
            R.id.content_container -> MatchDetailActivity.builder()
                .setMatchName(c.getFixtureName())
                .setMatchPostponed(c.isPostponed())
                .setFixtureId(c.getFixtureId())
                .setFromMatches(true)
                .setCompetitionId(c.getCompetitionId())
                .start(activity)
            R.id.view_foreground -> MatchDetailActivity.builder()
                .setMatchName(c.getFixtureName())
                .setMatchPostponed(c.isPostponed())
                .setFixtureId(c.getFixtureId())
                .setMatchPostponed(c.isPostponed())
                .setFromMatches(true)
                .setCompetitionId(c.getCompetitionId())
                .start(activity)
        }
    }

    /**
     * Hides the loader on every emission, whatever value the emission carries.
     */
    private fun onLoadingChanged(loading: Boolean?) {
        this.setLoading(false)
    }

    private fun setupMainHandler() {
        // Bound to the main looper, so the posted runnables run on the UI thread and may touch
        // views.
        mainHandler = Handler(Looper.getMainLooper())
    }

    override fun loadData(context: Context?) {
    }

}
