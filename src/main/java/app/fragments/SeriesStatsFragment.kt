/*
 * Shows series statistics rankings for one competition, either per player or per team, in a list
 * backed by SeriesRankingAdapter and an activity-scoped SeriesStatsViewModel. Setup runs from
 * onCreateContentView: it reads the competition arguments, binds the views and calls
 * showEmptyState. For a competition that is not upcoming, showEmptyState builds the adapter and
 * starts a player load for "Runs"; for an upcoming one it shows only an empty message. Tapping the
 * category bar opens RankingSelectionFragment, which reports a new category back through
 * onRankingSelected. The header toggle switches between player and team rankings. Both paths end
 * in loadPlayerRankings or loadTeamRankings, which push LiveData results into the adapter.
 */
package app.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.belnebex.R
import au.com.belnebex.cricketv2.feature.player.profile.PlayerActivity
import au.com.belnebex.cricketv2.model.series.PlayerStats
import au.com.belnebex.util.AppUtils
import com.bralevik.common.ui.widget.OMTextView
import app.core.AnalyticsTracker2
import app.core.FirebaseEventTracker
import listeners.DisplaySettings
import listeners.PlayerListener
import listeners.RankingSelectionListener
import listeners.VisibilityListener
import app.series.ranking.SeriesRankingAdapter
import app.viewmodel.SeriesStatsViewModel
import app.viewmodel.ViewModelFactory2

/**
 * Acts as its own PlayerListener, VisibilityListener and RankingSelectionListener; in practice
 * only the ranking-selection callback reaches the list, via the dialog created in
 * showRankingSelection.
 */
class SeriesStatsFragment : BaseListFragment(), PlayerListener, VisibilityListener, RankingSelectionListener {


    /**
     * Read from the "competitionId" argument. While empty, both load methods show the empty
     * container and make no request. When non-empty it must parse with toInt, because each load
     * converts it before calling the view model.
     */
    private var competitionId = ""
    /**
     * Current stat category key, such as "Runs" or "LowestEconomy". It is passed to the dialog so
     * the matching radio button starts checked, and it is reset to "Runs" whenever the ranking
     * mode changes.
     */
    private var category = ""
    /**
     * Either "Player Ranking" or "Team Ranking". Row taps open a player profile only in the player
     * mode, and the dialog chooses which radio buttons to show from this value.
     */
    private var rankingType = ""
    private lateinit var rankingAdapter: SeriesRankingAdapter
    private lateinit var rankingsContainer: RelativeLayout
    private lateinit var emptyContainer: RelativeLayout
    private lateinit var listView: RecyclerView
    private lateinit var seriesStatsView: View
    private lateinit var seriesStatsRankingsTitle: TextView
    private lateinit var rankingsTitle: TextView
    private lateinit var rankingsTitleContainer: RelativeLayout
    private lateinit var noDataText: TextView
    private lateinit var emptyMessageText: TextView
    private lateinit var rightActionStatsToggle: TextView
    /**
     * Chosen from the "competitionUpcoming" argument. When true, the ranking UI is never built, so
     * rankingAdapter stays uninitialized.
     */
    private var isCompetitionUpcoming = false


    /**
     * Scoped to the activity rather than the fragment, so it is shared with anything else in the
     * same activity that asks for this class. Being lazy, it is first created by the first load
     * call.
     */
    private val viewModel: SeriesStatsViewModel by lazy {
        ViewModelProviders.of(requireActivity(), ViewModelFactory2()).get(SeriesStatsViewModel::class.java)
    }

    private val TAG = SeriesStatsFragment::class.java.simpleName

    /**
     * Always empty here. It only gives the adapter an initial list before the first player result
     * arrives.
     */
    private val items = ArrayList<PlayerStats>()

    companion object {

    }

    /**
     * Needs rankingAdapter to be initialized, which setupRankingList does before any load can run.
     * Spaces are removed from the category before the request, so "Strike Rate" is sent as
     * "StrikeRate".
     */
    private fun loadTeamRankings(statCategory: String, statRanking: String) {
        rankingAdapter.setRanking(statCategory, statRanking)
        setLoading(true)
        if (competitionId.isNotEmpty()) {
            viewModel.loadTeamRanking(statCategory.replace(" ", ""), competitionId.toInt(), "15")
            // Removing earlier observers first means repeated loads, such as each toggle press,
            // keep one observer instead of stacking several that would all update the same views.
            viewModel.teamStatsState.removeObservers(this)
            viewModel.teamStatsState.observe(this, { state ->
                if (state == null) return@observe
                setLoading(state.showProgress)
                // The list is applied only while its wrapper is not marked consumed. A null result
                // from take leaves the current list and visibility unchanged.
                if (state.listStats != null && !state.listStats.consumed) {
                    val list = state.listStats.take()
                    if (list != null) {
                        emptyContainer.visibility = View.GONE
                        listView.visibility = View.VISIBLE
                        rankingAdapter.setTeamsStats(list)
                        rankingAdapter.notifyDataSetChanged()
                    }
                }
                // Short-circuit order matters here: take is called only on an error that is not
                // yet consumed. Any error replaces the list with the empty container, even if a
                // list was shown earlier.
                if (state.error != null && !state.error.consumed && state.error.take() != null) {
                    emptyContainer.visibility = View.VISIBLE
                    listView.visibility = View.GONE
                    setLoading(false)
                }
            })
        } else {
            // With no competition id there is nothing to request, so the empty state is shown
            // right away and the spinner is cleared.
            emptyContainer.visibility = View.VISIBLE
            listView.visibility = View.GONE
            setLoading(false)
        }
    }

    /**
     * Reached only from the adapter's logo callback. It logs the click to both trackers before
     * opening the sponsor page.
     */
    private fun openSponsorSite() {
        FirebaseEventTracker(context).logEvent("partner_ad_click", "hcl", "https://www.hcltech.com/cricket-australia", "home", "url")
        AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", String.format("app/sponsor/%s/HCL", "home"))
        AppUtils.openUrl(context, "https://www.hcltech.com/cricket-australia", false)
    }

    /**
     * Must run before either load method, since both call rankingAdapter. showEmptyState calls it
     * just before the first loadPlayerRankings.
     */
    private fun setupRankingList() {
        with(listView) {
            layoutManager = LinearLayoutManager(activity)
            rankingAdapter = SeriesRankingAdapter(context, object : DisplaySettings {
                override fun onItemClicked(id: Int, title: String?, view: View?) {
                    // Reads rankingType when the tap happens, not when the adapter is built, so
                    // team rows stop opening profiles after the toggle. The numeric id becomes a
                    // string by concatenation, so 42 becomes "42".
                    if (rankingType == "Player Ranking") {
                        PlayerActivity.intentBuilder()
                                .setPlayerId("" + id)
                                .setPlayerName(title)
                                .setCompetitionId(competitionId)
                                .setSelectedTab(0)
                                .start(requireActivity())
                    }
                }
            }, object : SeriesRankingAdapter.HclLogoListener {
                override fun onLogoClicked() {
                    openSponsorSite()
                }
            })
            // Starts from the empty items list. Real data replaces it later through setPlayerStats
            // or setTeamsStats in the observers.
            rankingAdapter.setPlayerStats(items)
            adapter = rankingAdapter
        }
    }

    /**
     * Despite its name, the false branch builds the whole working ranking screen: titles, click
     * handlers, adapter and the first load. Only the true branch shows an actual empty state.
     */
    private fun showEmptyState(isUpcoming: Boolean) {
        if (!isUpcoming) {
            rankingsTitleContainer.visibility = View.VISIBLE
            rankingsContainer.visibility = View.VISIBLE
            emptyContainer.visibility = View.GONE
            noDataText.text = getString(R.string.series_stats_empty_txt_sorry_no_data)
            emptyMessageText.text = getString(R.string.series_stats_empty_txt_stay_tuned_sub)
            rankingsTitle.text = "Runs"
            category = "Runs"
            rankingType = "Player Ranking"
            // The lambda reads the fields category and rankingType when it is clicked, so the
            // dialog always opens with the latest selection rather than the values captured here.
            rankingsContainer.setOnClickListener {
                showRankingSelection(category, rankingType)
            }

            rightActionStatsToggle.setOnClickListener {
                // The header text itself stores the current mode. If it equals the player-ranking
                // label, the screen switches to team mode; otherwise it switches back to player
                // mode. Either way the category resets to "Runs" and a fresh load starts.
                if (seriesStatsRankingsTitle.text == getString(R.string.lbl_series_stats_player_ranking)) {
                    seriesStatsRankingsTitle.text = getString(R.string.lbl_series_stats_team_ranking)
                    rightActionStatsToggle.text = getString(R.string.lbl_series_stats_player_ranking)
                    rankingsTitle.text = "Runs"
                    category = "Runs"
                    rankingType = "Team Ranking"
                    loadTeamRankings("Runs", "Team Ranking")
                } else {
                    rankingsTitle.text = "Runs"
                    category = "Runs"
                    rankingType = "Player Ranking"
                    seriesStatsRankingsTitle.text = getString(R.string.lbl_series_stats_player_ranking)
                    rightActionStatsToggle.text = getString(R.string.lbl_series_stats_team_ranking)
                    loadPlayerRankings(category, rankingType)
                }
            }
            setupRankingList()
            // First load for a live or finished competition: "Runs" in player mode, matching the
            // title and fields set above.
            loadPlayerRankings(category, "Player Ranking")
        } else {
            rankingsTitleContainer.visibility = View.GONE
            rankingsContainer.visibility = View.GONE
            emptyContainer.visibility = View.VISIBLE
            noDataText.text = getString(R.string.stats_empty)
            emptyMessageText.text = getString(R.string.standings_empty_text)
        }
    }


    /**
     * The listener is attached with a setter, not stored in the arguments. If the system recreates
     * the dialog, the listener is uninitialized and OK only dismisses it.
     */
    private fun showRankingSelection(category: String, rankingType: String) {
        val fm = requireActivity().supportFragmentManager
        val selectionDlg = RankingSelectionFragment.newInstance(rankingType, category)
        selectionDlg.setRankingListener(this)
        selectionDlg.show(fm, "RankingSelectionFragment")
    }

    /**
     * Mirrors loadTeamRankings, but it observes playerStatsState and fills the adapter with
     * setPlayerStats. Its removeObservers call likewise keeps one player observer per fragment.
     */
    private fun loadPlayerRankings(statCategory: String, statRanking: String) {
        rankingAdapter.setRanking(statCategory, statRanking)
        setLoading(true)
        if (competitionId.isNotEmpty()) {
            viewModel.loadPlayerRanking(statCategory.replace(" ", ""), competitionId.toInt(), "15")
            viewModel.playerStatsState.removeObservers(this)
            viewModel.playerStatsState.observe(this, { state ->
                if (state == null) return@observe
                setLoading(state.showProgress)
                if (state.listStats != null && !state.listStats.consumed) {
                    val list = state.listStats.take()
                    if (list != null) {
                        emptyContainer.visibility = View.GONE
                        listView.visibility = View.VISIBLE
                        rankingAdapter.setPlayerStats(list)
                        rankingAdapter.notifyDataSetChanged()
                    }
                }
                if (state.error != null && !state.error.consumed && state.error.take() != null) {
                    emptyContainer.visibility = View.VISIBLE
                    listView.visibility = View.GONE
                    setLoading(false)
                }
            })
        } else {
            emptyContainer.visibility = View.VISIBLE
            listView.visibility = View.GONE
            setLoading(false)
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean) {

    }

    override fun loadData(context: Context?) {


    }

    /**
     * Inflates without a parent and binds every view before calling showEmptyState, which touches
     * all of them. That call must stay last in this method.
     */
    override fun onCreateContentView(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        seriesStatsView = inflater.inflate(R.layout.fragment_series_stats, null)
        competitionId = requireArguments().getString("competitionId", "")
        isCompetitionUpcoming = requireArguments().getBoolean("competitionUpcoming", false)
        seriesStatsRankingsTitle = seriesStatsView.findViewById<TextView>(R.id.txt_series_stats_rankings_title)
        rankingsContainer = seriesStatsView.findViewById<RelativeLayout>(R.id.rankings_container)
        rankingsTitle = seriesStatsView.findViewById<TextView>(R.id.rankings_title)
        listView = seriesStatsView.findViewById<RecyclerView>(R.id.rv_stats_rankings)
        emptyContainer = seriesStatsView.findViewById<RelativeLayout>(R.id.series_stats_empty_container)
        rightActionStatsToggle = seriesStatsView.findViewById<TextView>(R.id.txt_right_action_stats)
        rankingsTitleContainer = seriesStatsView.findViewById(R.id.series_stats_rankings_title_container)
        noDataText = seriesStatsView.findViewById(R.id.txt_series_no_data)
        emptyMessageText = seriesStatsView.findViewById(R.id.txt_series_states_empty)
        showEmptyState(isCompetitionUpcoming)
        return seriesStatsView
    }

    override fun onItemSelected(position: Int, item: String?) {

    }

    /**
     * @description ranking selection dialog fragment
     */
    class RankingSelectionFragment : DialogFragment() {

        private lateinit var rankingTextView: OMTextView
        private lateinit var cancelView: OMTextView
        private lateinit var okView: OMTextView
        private lateinit var rankingGroup: RadioGroup
        /**
         * Stays empty until the user changes the radio selection. The group listener is attached
         * only after the preselection, so checking the initial button never writes here.
         */
        private var selectedCategory = ""
        /**
         * Set only by setRankingListener; it is never assigned if the dialog is recreated rather
         * than created by showRankingSelection.
         */
        private lateinit var listener: RankingSelectionListener

        /**
         * Builds the content from the "KEY_RANKING" and "KEY_CATEGORY" arguments: it shows the
         * radio buttons for that mode, checks the current category and records new choices in
         * selectedCategory.
         */
        private fun createDialogView(): View {
            val rootView = LayoutInflater.from(activity).inflate(R.layout.series_stats_radio_group, null)
            rankingTextView = rootView.findViewById(R.id.txt_dlg_ranking)
            cancelView = rootView.findViewById(R.id.tv_cancel)
            okView = rootView.findViewById(R.id.tv_ok)
            rankingGroup = rootView.findViewById(R.id.dlgrdGrp)
            val playermostRunsRadioBtn: RadioButton = rootView.findViewById(R.id.rdmostRuns)
            val playerstrikeRateRadioBtn: RadioButton = rootView.findViewById(R.id.rdStrikeRate)
            val playersFoursRadioBtn: RadioButton = rootView.findViewById(R.id.rdFours)
            val playerSixesRadioBtn: RadioButton = rootView.findViewById(R.id.rdSixes)
            val playerTeamPartnershipRadioBtn: RadioButton = rootView.findViewById(R.id.rdHighestOpeningPartnerships)
            val playerWicketsRadioBtn: RadioButton = rootView.findViewById(R.id.rdWickets)
            val playerBestBowlingEconomyRadioBtn: RadioButton = rootView.findViewById(R.id.rdBestBowlingEconomy)
            // Runs, Fours and Sixes are never hidden, so both modes offer them; visibility below
            // toggles only the others.
            val playerWicketKeeperRadioBtn: RadioButton = rootView.findViewById(R.id.rdWicketkeeperDismissals)

            val teamCatchesRadioBtn: RadioButton = rootView.findViewById(R.id.rdCatches)
            val teamDroppedCatchesRadioBtn: RadioButton = rootView.findViewById(R.id.rdDroppedCatches)

            val rankingType = requireArguments().getString("KEY_RANKING")
            val selctedCatagory = requireArguments().getString("KEY_CATEGORY")

            // With an empty ranking type, no buttons are hidden or preselected and no group
            // listener is set. selectedCategory then stays empty, and OK only dismisses.
            if (!TextUtils.isEmpty(rankingType)) {
                rankingTextView.text = rankingType
                // Any value without "Player Ranking", including "Team Ranking", takes the team
                // branch below.
                if (rankingType.contains("Player Ranking")) {
                    teamCatchesRadioBtn.visibility = View.GONE
                    teamDroppedCatchesRadioBtn.visibility = View.GONE
                    playerstrikeRateRadioBtn.visibility = View.VISIBLE
                    playerTeamPartnershipRadioBtn.visibility = View.VISIBLE
                    playerWicketsRadioBtn.visibility = View.VISIBLE
                    playerBestBowlingEconomyRadioBtn.visibility = View.VISIBLE
                    playerWicketKeeperRadioBtn.visibility = View.VISIBLE
                    if (!TextUtils.isEmpty(selctedCatagory)) {
                        if (selctedCatagory != null) {
                            // Category keys not listed here leave every button unchecked. For
                            // example, "Catches" in player mode checks nothing.
                            when (selctedCatagory) {
                                "Runs" -> {
                                    playermostRunsRadioBtn.isChecked = true
                                    playermostRunsRadioBtn.isSelected = true
                                }
                                "Fours" -> {
                                    playersFoursRadioBtn.isChecked = true
                                    playersFoursRadioBtn.isSelected = true
                                }
                                "Sixes" -> {
                                    playerSixesRadioBtn.isChecked = true
                                    playerSixesRadioBtn.isSelected = true
                                }
                                "Strike Rate" -> {
                                    playerstrikeRateRadioBtn.isChecked = true
                                    playerstrikeRateRadioBtn.isSelected = true
                                }
                                "HighestOpeningPartnership" -> {
                                    playerTeamPartnershipRadioBtn.isChecked = true
                                    playerTeamPartnershipRadioBtn.isSelected = true
                                }
                                "Wickets" -> {
                                    playerWicketsRadioBtn.isChecked = true
                                    playerWicketsRadioBtn.isSelected = true
                                }
                                "LowestEconomy" -> {
                                    playerBestBowlingEconomyRadioBtn.isChecked = true
                                    playerBestBowlingEconomyRadioBtn.isSelected = true
                                }
                                "WicketKeeperDismmal" -> {
                                    playerWicketKeeperRadioBtn.isChecked = true
                                    playerWicketKeeperRadioBtn.isSelected = true
                                }
                            }

                        }
                    }
                    // These keys must match the strings used for preselection above and the titles
                    // mapped in onRankingSelected. For example, the Best Bowling Economy button
                    // yields "LowestEconomy".
                    rankingGroup.setOnCheckedChangeListener { rGroup, checkedId ->
                        when (checkedId) {
                            R.id.rdmostRuns ->
                                selectedCategory = "Runs"
                            R.id.rdFours ->
                                selectedCategory = "Fours"
                            R.id.rdSixes ->
                                selectedCategory = "Sixes"
                            R.id.rdStrikeRate ->
                                selectedCategory = "Strike Rate"
                            R.id.rdHighestOpeningPartnerships ->
                                selectedCategory = "HighestOpeningPartnership"
                            R.id.rdWickets ->
                                selectedCategory = "Wickets"
                            R.id.rdBestBowlingEconomy ->
                                selectedCategory = "LowestEconomy"
                            R.id.rdWicketkeeperDismissals ->
                                selectedCategory = "WicketKeeperDismmal"
                        }
                    }
                } else {
                    // Team mode hides the player-only categories and shows Catches and Dropped
                    // Catches next to the shared Runs, Fours and Sixes buttons.
                    teamCatchesRadioBtn.visibility = View.VISIBLE
                    teamDroppedCatchesRadioBtn.visibility = View.VISIBLE
                    playerstrikeRateRadioBtn.visibility = View.GONE
                    playerTeamPartnershipRadioBtn.visibility = View.GONE
                    playerWicketsRadioBtn.visibility = View.GONE
                    playerBestBowlingEconomyRadioBtn.visibility = View.GONE
                    playerWicketKeeperRadioBtn.visibility = View.GONE
                    if (!TextUtils.isEmpty(selctedCatagory)) {
                        if (selctedCatagory != null) {
                            when (selctedCatagory) {
                                "Catches" -> {
                                    teamCatchesRadioBtn.isChecked = true
                                    teamCatchesRadioBtn.isSelected = true
                                }
                                "Runs" -> {
                                    playermostRunsRadioBtn.isChecked = true
                                    playermostRunsRadioBtn.isSelected = true
                                }
                                "Fours" -> {
                                    playersFoursRadioBtn.isChecked = true
                                    playersFoursRadioBtn.isSelected = true
                                }
                                "Sixes" -> {
                                    playerSixesRadioBtn.isChecked = true
                                    playerSixesRadioBtn.isSelected = true
                                }
                                "DroppedCatches" -> {
                                    teamDroppedCatchesRadioBtn.isChecked = true
                                    teamDroppedCatchesRadioBtn.isSelected = true
                                }
                            }

                        }
                    }
                    // Maps only the five buttons visible in team mode; the hidden player-only ids
                    // have no case here.
                    rankingGroup.setOnCheckedChangeListener { rGroup, checkedId ->
                        when (checkedId) {
                            R.id.rdmostRuns ->
                                selectedCategory = "Runs"
                            R.id.rdFours ->
                                selectedCategory = "Fours"
                            R.id.rdSixes ->
                                selectedCategory = "Sixes"
                            R.id.rdCatches ->
                                selectedCategory = "Catches"
                            R.id.rdDroppedCatches ->
                                selectedCategory = "DroppedCatches"
                        }

                    }
                }

            }
            cancelView.setOnClickListener { dismiss() }
            // A callback fires only for a real change. For example, if the dialog opened on "Runs"
            // and the user picks "Fours", it sends ("Fours", "Player Ranking"); picking "Runs"
            // again, or changing nothing, just dismisses.
            okView.setOnClickListener {
                // The listener is used only when it was set
                if (this::listener.isInitialized && !TextUtils.isEmpty(selectedCategory) && !TextUtils.isEmpty(selctedCatagory) && !TextUtils.isEmpty(rankingType)) {
                    if (selectedCategory != selctedCatagory) {
                        listener.onRankingSelected(selectedCategory, rankingType!!)
                    }
                }
                dismiss()
            }
            return rootView
        }

        /**
         * Wraps the custom view in an AlertDialog that uses the app's dialog style; the view
         * supplies its own OK and cancel actions, so no builder buttons are added.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val alertDialogBuilder = AlertDialog.Builder(activity, R.style.dialog)
            alertDialogBuilder.setView(createDialogView())
            return alertDialogBuilder.create()
        }

        /**
         * Call after newInstance and before show; otherwise OK never reports a selection.
         */
        fun setRankingListener(mRankingListener: RankingSelectionListener) {
            this.listener = mRankingListener
        }

        companion object {
            /**
             * Stores both values in the arguments so createDialogView can read them with
             * requireArguments.
             */
            fun newInstance(rankingType: String?, mCategory: String): RankingSelectionFragment {
                val rankingdialog = RankingSelectionFragment()
                val args = Bundle()
                args.putString("KEY_RANKING", rankingType)
                args.putString("KEY_CATEGORY", mCategory)
                rankingdialog.arguments = args
                return rankingdialog
            }

        }
    }

    /**
     * Turns a category key into a display title, stores the key as the current category and
     * reloads the matching ranking. Keys with no special case are shown as is, so "Strike Rate"
     * becomes the title unchanged and is loaded as "StrikeRate". rankingType is not updated here,
     * because the dialog always echoes the current one.
     */
    override fun onRankingSelected(category: String, rankingTypes: String) {
        if (rankingTypes == "Player Ranking") {
            when (category) {
                "HighestOpeningPartnership" -> {
                    rankingsTitle.text = "Highest Opening Partnerships"
                    this.category = category
                }
                "WicketKeeperDismmal" -> {
                    rankingsTitle.text = "Wicketkeeper Dismissals"
                    this.category = category
                }
                "LowestEconomy" -> {
                    rankingsTitle.text = "Best Bowling Economy"
                    this.category = category
                }
                else -> {
                    rankingsTitle.text = category
                    this.category = category
                }
            }
            AppUtils.logMessage(TAG, "retro mCatagory" + this.category)
            loadPlayerRankings(this.category, rankingTypes)
        } else {

            when (category) {
                "Catches" -> {
                    rankingsTitle.text = "Catches"
                    this.category = category
                }
                "DroppedCatches" -> {
                    rankingsTitle.text = "Dropped Catches"
                    this.category = category
                }
                else -> {
                    rankingsTitle.text = category
                    this.category = category
                }
            }
            AppUtils.logMessage(TAG, "retro mCatagory" + this.category)
            loadTeamRankings(this.category, rankingTypes)
        }


    }
}
