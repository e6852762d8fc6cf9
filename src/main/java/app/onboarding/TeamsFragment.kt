/*
 * Edits five team notification flags (match start, wickets, sixes, innings end, match result) and
 * keeps the stored JSON and push tags in step with them. onCreateContentView sets the title, binds
 * the switches from stored JSON through bindSwitches and registers a back handler. Each applied
 * toggle updates teamNotification and calls saveNotificationSettings, which stores the JSON and
 * then either re-subscribes through updateTeamNotifications or removes the stored tags.
 * updateTeamNotifications clears the old followed-team tags and, when a flag is on,
 * observeFixtures adds tags for the followed teams' fixtures. Reading and saving both prefer the
 * followed-teams store over the favourite-club store.
 */
package app.onboarding

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProviders
import au.com.belnebex.R
import au.com.belnebex.cricketv2.model.onboarding.TeamNotification
import au.com.belnebex.ui.BaseActivity
import au.com.belnebex.ui.view.NotificationSwitchItemView
import au.com.belnebex.ui.view.SettingsHeaderView
import au.com.belnebex.util.AppUtils
import au.com.belnebex.util.JsonAssetLoader
import com.google.gson.Gson
import app.core.AnalyticsTracker2
import app.core.PushTags
import app.fixture.FixtureDisplay
import app.fragments.BaseListFragment
import app.prefs.AppPreferences
import app.viewmodel.ClubSelectionViewModel
import app.viewmodel.ViewModelFactory2
import au.com.belnebex.ui.helper.ViewFinder

class TeamsFragment : BaseListFragment(), NotificationSwitchItemView.OnSwitchChangeListener {

    private lateinit var viewQuery: ViewFinder
    /**
     * Working copy of the five flags: bindSwitches replaces it with parsed JSON, onSwitchChanged
     * changes it, and saveNotificationSettings serializes it.
     */
    private var teamNotification = TeamNotification()
    private var hasInitialSelection: Boolean = false

    /**
     * Arguments key whose value becomes the toolbar title.
     */
    private var extraTeamName = "EXTRA_TEAM_NAME"
    private lateinit var clubViewModel: ClubSelectionViewModel

    private lateinit var matchStartSwitch: NotificationSwitchItemView
    private lateinit var wicketSwitch: NotificationSwitchItemView
    private lateinit var sixesSwitch: NotificationSwitchItemView
    private lateinit var inningsSwitch: NotificationSwitchItemView
    private lateinit var matchResultSwitch: NotificationSwitchItemView
    /**
     * Number of flags that were true at bind time; onSwitchChanged ignores that many callbacks
     * before it applies any.
     */
    private var initialEnabledCount: Int = 0
    private var changeCount: Int = 0

    private val TAG = TeamsFragment::class.java.simpleName


    /**
     * Tied to this fragment's lifecycle, so the dispatcher drops the callback once the fragment is
     * destroyed. While registered it consumes back presses, and its handler only calls
     * updateTeamNotifications(true) to resync tags and log the state.
     */
    fun registerBackCallback() {
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    updateTeamNotifications(true)
                }
            })
    }


    /**
     * viewQuery is assigned before bindSwitches, which needs it, and clubViewModel is set before
     * any switch can reach observeFixtures.
     */
    override fun onCreateContentView(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.fragment_teams, null)
        val facotry = ViewModelProviders.of(this, ViewModelFactory2()).get(
            ClubSelectionViewModel::class.java
        )
        clubViewModel = facotry


        viewQuery = ViewFinder(view)
        val intent = arguments
        // Without arguments the toolbar keeps its existing title.
        if (intent != null) {
            val teamName = intent.getString(extraTeamName)
            toolbar.title = teamName
        }
        setSponsorVisible(false)
        (activity as BaseActivity).onOrientationChanged(false)
        setReceiverRegistered(false)
        bindSwitches(view)
        registerBackCallback()
        return view
    }

    /**
     * Chooses the stored source in priority order: followed-team JSON when any followed team ids
     * exist, otherwise club JSON when the favourite club is non-zero, otherwise the default
     * TeamNotification. An empty stored string turns all five flags off. Any exception while
     * reading is swallowed, so the switches still bind with whatever teamNotification held.
     */
    private fun bindSwitches(view: View) {
        try {
            if (!TextUtils.isEmpty(
                    AppPreferences.getInstance(activity).getFollowedTeamIds()
                )
            ) {
                val json =
                    AppPreferences.getInstance(activity).getFollowedTeamNf()
                if (!TextUtils.isEmpty(json)) {
                    val loader: JsonAssetLoader<TeamNotification> =
                        JsonAssetLoader<TeamNotification>(
                            TeamNotificationTypeA()
                        )
                    teamNotification = loader.fromJson(json)!!
                } else {
                    teamNotification.matchStart = false
                    teamNotification.wickets = false
                    teamNotification.sixes = false
                    teamNotification.innings = false
                    teamNotification.matchResult = false
                }
            } else {
                val clubId =
                    AppPreferences.getInstance(activity).favouriteClubTeam
                if (clubId != 0) {
                    val json =
                        AppPreferences.getInstance(activity).getBblTeamNf()
                    val loader: JsonAssetLoader<TeamNotification> =
                        JsonAssetLoader<TeamNotification>(
                            TeamNotificationTypeB()
                        )

                    if (!TextUtils.isEmpty(json)) {
                        teamNotification = loader.fromJson(json)
                    } else {
                        teamNotification.matchStart = false
                        teamNotification.wickets = false
                        teamNotification.sixes = false
                        teamNotification.innings = false
                        teamNotification.matchResult = false
                    }
                }
            }
        } catch (e: Exception) {
        }
        viewQuery.find(R.id.notification_title).get(SettingsHeaderView::class.java)
            .bindWithoutDescription(
                getString(R.string.nf_head_notifications),
                false,
                true
            )
        // Each switch is bound with its stored flag and this fragment as listener, so toggles
        // arrive in onSwitchChanged.
        matchStartSwitch =
            view.findViewById(R.id.switch_match_start) as NotificationSwitchItemView
        matchStartSwitch.bindItem(
            getString(R.string.nf_match_start),
            getString(R.string.nf_match_start_text),
            teamNotification.matchStart,
            true, this
        )
        wicketSwitch =
            view.findViewById(R.id.switch_match_wickets) as NotificationSwitchItemView
        wicketSwitch.bindItem(
            getString(R.string.nf_wickets),
            getString(R.string.nf_wickets_text),
            teamNotification.wickets,
            true, this
        )
        sixesSwitch = view.findViewById(R.id.switch_match_sixes) as NotificationSwitchItemView
        sixesSwitch.bindItem(
            getString(R.string.nf_six),
            getString(R.string.nf_six_text),
            teamNotification.sixes,
            true,
            this
        )
        inningsSwitch =
            view.findViewById(R.id.switch_inning_ends) as NotificationSwitchItemView
        inningsSwitch.bindItem(
            getString(R.string.nf_innings),
            getString(R.string.nf_innings_text),
            teamNotification.innings,
            true, this
        )
        matchResultSwitch =
            view.findViewById(R.id.switch_match_finishes) as NotificationSwitchItemView
        matchResultSwitch.bindItem(
            getString(R.string.nf_match_result),
            getString(R.string.nf_match_result_text),
            teamNotification.matchResult,
            true, this
        )
        // Counts the enabled flags for the callback skip. For example, matchStart, sixes and
        // matchResult true give initialEnabledCount 3.
        if (teamNotification.matchStart || teamNotification.wickets || teamNotification.sixes
            || teamNotification.innings || teamNotification.matchResult
        )
            hasInitialSelection = true
        if (teamNotification.matchStart)
            initialEnabledCount++
        if (teamNotification.wickets)
            initialEnabledCount++
        if (teamNotification.sixes)
            initialEnabledCount++
        if (teamNotification.innings)
            initialEnabledCount++
        if (teamNotification.matchResult)
            initialEnabledCount++
    }

    override fun onSwitchChanged(buttonView: View, checked: Boolean) {
        // Skip as many callbacks as switches were enabled when bound
        changeCount++
        if (changeCount <= initialEnabledCount)
            // With initialEnabledCount 2, callbacks one and two return here whichever switch sent
            // them; from the third on, a flag is updated and saved.
            return

        // Maps the switch view id to its flag. An unknown id only logs a screen and still reaches
        // the save below.
        when (buttonView.id) {
            R.id.switch_match_start -> {

                teamNotification.matchStart = checked
            }
            R.id.switch_match_wickets -> {

                teamNotification.wickets = checked

            }
            R.id.switch_match_sixes -> {

                teamNotification.sixes = checked

            }
            R.id.switch_inning_ends -> {

                teamNotification.innings = checked

            }
            R.id.switch_match_finishes -> {

                teamNotification.matchResult = checked

            }
            else -> AppUtils.trackScreen("None")
        }

        // Every applied change stores the whole object and re-syncs the push tags.
        saveNotificationSettings()

    }


    /**
     * This checks followed teams first, as bindSwitches does. A user with both saves under the
     * followed teams.
     */
    private fun saveNotificationSettings() {
        val clubId = AppPreferences.getInstance(activity).favouriteClubTeam
        // Club JSON is written only when there are no followed team ids and a favourite club is
        // set; that branch also sets the BblNfShown flag.
        if (TextUtils.isEmpty(AppPreferences.getInstance(activity).getFollowedTeamIds()) && clubId != 0) {
            AppPreferences.getInstance(activity)
                .setBblTeamNf(Gson().toJson(teamNotification))
            AppPreferences.getInstance(activity).setBblNfShown(true)
        } else {
            AppPreferences.getInstance(activity)
                .saveFollowedTeamNf(Gson().toJson(teamNotification))
        }

        // The decision reads the switch views, not teamNotification. Enabled flags switch their
        // global preferences on, and disabled ones are left as stored.
        if (anySwitchChecked()) {
            AppPreferences.getInstance(activity).setNotificationAll(true)
            if (teamNotification.matchStart)
                AppPreferences.getInstance(activity).setMatchStartNotification(true)
            if (teamNotification.matchResult)
                AppPreferences.getInstance(activity)
                    .setMatchFinishesNotification(true)
            if (teamNotification.innings)
                AppPreferences.getInstance(activity)
                    .setEndInningNotification(true)
            if (teamNotification.wickets)
                AppPreferences.getInstance(activity).setWicketNotification(true)
            if (teamNotification.sixes)
                AppPreferences.getInstance(activity).setSixesNotification(true)

            // Passing false re-subscribes the followed-team tags without logging an analytics
            // event.
            updateTeamNotifications(false)

        } else {
            // With every switch off, club and followed-team tags are removed and their stored id
            // sets cleared. The followed-team JSON is wiped only when followed ids existed.
            val ids =
                AppPreferences.getInstance(activity).getBblNfIds()
            if (ids != null && ids.isNotEmpty()) {
                AppPreferences.getInstance(activity).saveBblMatchTags(HashSet())
                PushTags.peekInstance().removeTags(ids)
            }

            val ids2 =
                AppPreferences.getInstance(activity).getFollowedTeamsNfIds()
            if (ids2 != null && ids2.isNotEmpty()) {
                AppPreferences.getInstance(activity).saveFollowedTeamNf("")
                AppPreferences.getInstance(activity).saveFollowedTeamsNfIds(HashSet())
                PushTags.peekInstance().removeTags(ids2)
            }
            AnalyticsTracker2.getInstance().trackScreen("app/settings/notifications")
            navigator.logNotificationEvent(
                "team_notifications",
                "disabled",
                "",
                "team_notifications"
            )
        }
    }

    /**
     * Queries the five switch views, not teamNotification.
     */
    private fun anySwitchChecked(): Boolean {
        return matchStartSwitch.isChecked2() || wicketSwitch.isChecked2() || sixesSwitch.isChecked2()
                || inningsSwitch.isChecked2() || matchResultSwitch.isChecked2()
    }


    /**
     * Does nothing unless followed team ids exist. It first removes and clears the saved
     * followed-team tags, then re-reads the saved JSON and, if any flag is on, asks
     * observeFixtures to subscribe again. With updatedState true, as on back press, it also logs
     * the enabled labels or a disabled event. Exceptions are swallowed.
     */
    fun updateTeamNotifications(updatedState: Boolean) {
        try {
            if (!TextUtils.isEmpty(
                    AppPreferences.getInstance(activity).getFollowedTeamIds()
                )
            ) {

                val ids =
                    AppPreferences.getInstance(activity).getFollowedTeamsNfIds()
                if (ids != null && ids.isNotEmpty()) {
                    AppPreferences.getInstance(activity)
                        .saveFollowedTeamsNfIds(HashSet())
                    PushTags.peekInstance().removeTags(ids)
                }
                val json =
                    AppPreferences.getInstance(activity).getFollowedTeamNf()
                AppUtils.logMessage(TAG, "teams NF-----${json}")
                if (!TextUtils.isEmpty(json)) {
                    val loader: JsonAssetLoader<TeamNotification> =
                        JsonAssetLoader<TeamNotification>(
                            TeamNotificationTypeC()
                        )
                    val teamNF = loader.fromJson(json)

                    // Subscribing needs at least one enabled flag; otherwise the old tags stay
                    // removed.
                    if (teamNF.matchStart || teamNF.matchResult || teamNF.innings || teamNF.sixes || teamNF.wickets) {
                        val households =
                            AppPreferences.getInstance(activity).getFollowedTeamIds()
                        observeFixtures(households!!)
                    }
                    // Builds a comma list of enabled labels in a fixed order. For example, with
                    // wickets and innings on, both labels are each followed by a comma, and
                    // removeSuffix drops the final comma before logging.
                    var notifyStatus = ""
                    if (teamNF.matchStart)
                        notifyStatus += getString(R.string.nf_match_start) + ","
                    if (teamNF.wickets)
                        notifyStatus += getString(R.string.nf_wickets) + ","
                    if (teamNF.sixes)
                        notifyStatus += getString(R.string.nf_six) + ","
                    if (teamNF.innings)
                        notifyStatus += getString(R.string.nf_innings) + ","
                    if (teamNF.matchResult)
                        notifyStatus += getString(R.string.nf_match_result) + ","

                    if (updatedState) {
                        AnalyticsTracker2.getInstance().trackScreen("app/settings/notifications")
                        notifyStatus = notifyStatus.removeSuffix(",")
                        // A list that is empty after trimming means every flag was off, and it is
                        // logged as disabled.
                        navigator.logNotificationEvent(
                            "team_notifications",
                            if (notifyStatus.isEmpty()) "disabled" else "enabled",
                            notifyStatus,
                            "team_notifications"
                        )
                    }
                } else if (updatedState) {
                    // A back press with no saved JSON is logged as disabled.
                    AnalyticsTracker2.getInstance().trackScreen("app/settings/notifications")
                    navigator.logNotificationEvent(
                        "team_notifications",
                        "disabled",
                        "",
                        "team_notifications"
                    )
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Requests fixtures for the followed team id string and adds observers owned by this fragment,
     * so each call adds another pair of observers.
     */
    private fun observeFixtures(s: String) {
        setLoading(true)
        clubViewModel.loadTeamFixtures(s, 0)
        clubViewModel.fixtures.observe(this) {
            if (it != null && !it.isEmpty()) {
                val ids1: MutableSet<String> = LinkedHashSet()

                for (fixture in it) {

                    val fixtureDisplay: FixtureDisplay = FixtureDisplay(fixture)
                    // Only fixtures that are neither completed nor already followed get a tag. For
                    // example, competition id 12 and legacy fixture id 345 give "12_345_", and the
                    // LinkedHashSet drops duplicates while keeping order.
                    if (!fixtureDisplay.isCompleted && !fixtureDisplay.isFollowed
                    ) {
                        ids1.add(
                            "${fixtureDisplay.competitionId}_" + fixtureDisplay.legacyFixtureId + "_"
                        )
                    }
                }

                // An empty tag set writes nothing. A non-empty one is saved and added to push, and
                // the OIDC email, if set, becomes the notification user id.
                if (!ids1.isEmpty()) {
                    AppPreferences.getInstance(activity).saveFollowedTeamsNfIds(ids1)
                    PushTags.peekInstance().addTags(ids1)
                    if (!TextUtils.isEmpty(
                            AppPreferences.getInstance(activity).getOidcEmail()
                        )
                    )
                        AppPreferences.getInstance(activity).setNotificationUserId(
                            AppPreferences.getInstance(activity).getOidcEmail()
                        )
                }

                setLoading(false)
            }
            // Loading is cleared on every emission, including null or empty lists.
            setLoading(false)
        }
        // Any loading-state emission, whatever its value, also clears loading.
        clubViewModel.loadingState2.observe(this) {

            setLoading(false)
        }
    }


    override fun loadData(context: Context) {

    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * Hides the ic_live menu item whenever the menu contains it.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val menuItem: MenuItem? = menu.findItem(R.id.ic_live)
        if (menuItem != null) {
            menuItem!!.setVisible(false)
        }
    }

}
