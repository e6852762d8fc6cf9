/*
 * Runs an onboarding screen where the user picks which match events of their followed teams to be
 * notified about, using five switches whose choices are kept in one TeamNotification object.
 * Pressing enable first checks that the system allows notifications; if so, the choices go to
 * preferences, push tags and an analytics event, and are stored as JSON. If not, a dialog offers
 * the system settings or clears the switches. After saving, resumeSubscriptions replaces the old
 * per-fixture push tags with tags for upcoming fixtures and then finishes the host activity, as
 * skipping also does.
 */
package app.fragments

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModelProviders

import au.com.belnebex.R
import au.com.belnebex.cricketv2.model.onboarding.TeamNotification
import au.com.belnebex.ui.view.NotificationSwitchItemView
import au.com.belnebex.util.AppUtils
import au.com.belnebex.util.JsonAssetLoader

import app.core.PushTags
import app.fixture.FixtureDisplay
import app.prefs.AppPreferences
import app.viewmodel.ClubSelectionViewModel
import app.viewmodel.ViewModelFactory2

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class TeamNotificationPromptFragment : BaseListFragment(), NotificationSwitchItemView.OnSwitchChangeListener {

    private lateinit var viewModel: ClubSelectionViewModel
    private lateinit var enableText: TextView
    private lateinit var disableText: TextView
    private lateinit var actionSkip: TextView
    private var awaitingSettings = false

    /**
     * Clears the for-you onboarding flag and finishes the host activity; reached from skip, from a
     * non-empty fixture tag set, or from any loadingState2 emission.
     */
    private fun dismissOnboarding() {
        AppPreferences.getInstance(activity).setForYouProcess(false)
        activity?.finish()
    }
    /**
     * Requests page 0 of fixtures for the id string and observes two results: a usable fixture
     * list becomes push tags and ends onboarding, while any loadingState2 value ends onboarding as
     * well.
     */
    private fun loadFixtures(id: String) {
        setLoading(true)
        viewModel.loadTeamFixtures(id, 0)
        viewModel.fixtures.observe(this) {
            // A null or empty list only clears the spinner, so the screen stays open unless
            // loadingState2 emits.
            if (it != null && it.isNotEmpty()) {
                // Push tag per upcoming fixture: <competitionId>_<legacyFixtureId>_
                val legacyIds =
                    it.map { f -> FixtureDisplay(f) }.filter { f -> !f.isCompleted && !f.isFollowed }
                        .map { f -> f.competitionId + "_" + f.legacyFixtureId + "_" }.toSet()
                // For example, an upcoming, unfollowed fixture with competitionId "C1" and
                // legacyFixtureId "42" gives the tag "C1_42_"; completed or followed fixtures are
                // dropped and the set removes duplicates, so if all are dropped nothing is saved
                // and the screen stays.
                if (legacyIds.isNotEmpty()) {
                    // Saved so that the next resumeSubscriptions can remove exactly these tags
                    // before adding new ones.
                    AppPreferences.getInstance(activity).saveFollowedTeamsNfIds(legacyIds)
                    PushTags.peekInstance().addTags(legacyIds)
                    // The email becomes the notification user id only when it is non-empty.
                    if (!TextUtils.isEmpty(AppPreferences.getInstance(activity).oidcEmail)) {
                        AppPreferences.getInstance(activity)
                            .setNotificationUserId(AppPreferences.getInstance(activity).oidcEmail)
                    }
                    dismissOnboarding()
                }
                setLoading(false)
            }
            setLoading(false)
        }
        // Any emitted value, whatever it holds, stops loading and finishes the activity.
        viewModel.loadingState2.observe(this) {
            setLoading(false)
            dismissOnboarding()
        }
    }

    private lateinit var matchStartSwitch: NotificationSwitchItemView
    private lateinit var wicketSwitch: NotificationSwitchItemView
    private lateinit var sixesSwitch: NotificationSwitchItemView
    private lateinit var inningsSwitch: NotificationSwitchItemView
    private lateinit var matchResultSwitch: NotificationSwitchItemView
    private fun bindSwitches(view: View) {

        matchStartSwitch = view.findViewById(R.id.switch_match_start)
        wicketSwitch = view.findViewById(R.id.switch_match_wickets)
        sixesSwitch = view.findViewById(R.id.switch_match_sixes)
        inningsSwitch = view.findViewById(R.id.switch_inning_ends)
        matchResultSwitch = view.findViewById(R.id.switch_match_finishes)

    }
    /**
     * Reads the switch views themselves rather than teamNotification.
     */
    private fun anySwitchChecked(): Boolean {
        return (matchStartSwitch.isChecked2() || wicketSwitch.isChecked2() || sixesSwitch.isChecked2() || inningsSwitch.isChecked2() || matchResultSwitch.isChecked2())
    }
    /**
     * Used when the user declines the permission dialog; passing true shows disableText and hides
     * enableText.
     */
    private fun uncheckAllSwitches() {
        matchStartSwitch.setChecked(false)
        matchResultSwitch.setChecked(false)
        inningsSwitch.setChecked(false)
        sixesSwitch.setChecked(false)
        wicketSwitch.setChecked(false)
        updateEnableDisableText(true)
    }

    /**
     * The action is the same on both branches; API 26 and above pass the package under the
     * platform extra key, older versions pass package name and uid under the older keys.
     */
    private fun openAppNotificationSettings(context: Context) {

        val intent = Intent()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
        } else {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
        }
        awaitingSettings = true
        context.startActivity(intent)
    }
    /**
     * Gives each switch its title, description and current flag from teamNotification, and
     * registers this fragment so toggles reach onSwitchChanged.
     */
    private fun bindSwitchLabels() {
        matchStartSwitch.bindItem(
            getString(R.string.nf_match_start),
            getString(R.string.nf_match_start_text),
            teamNotification.matchStart,
            true,
            this
        )
        wicketSwitch.bindItem(
            getString(R.string.nf_wickets),
            getString(R.string.nf_wickets_text),
            teamNotification.wickets,
            true,
            this
        )
        sixesSwitch.bindItem(
            getString(R.string.nf_six),
            getString(R.string.nf_six_text),
            teamNotification.sixes,
            true,
            this
        )
        inningsSwitch.bindItem(
            getString(R.string.nf_innings),
            getString(R.string.nf_innings_text),
            teamNotification.innings,
            true,
            this
        )
        matchResultSwitch.bindItem(
            getString(R.string.nf_match_result),
            getString(R.string.nf_match_result_text),
            teamNotification.matchResult,
            true,
            this
        )
    }

    private val tag = TeamNotificationPromptFragment::class.java.simpleName
    /**
     * Holds the choices that saveNotificationSettings persists; onSwitchChanged updates it and
     * loadNotificationPreferences may replace it.
     */
    private var teamNotification = TeamNotification()

    /**
     * Restores choices only when a team is followed and stored JSON exists; otherwise the default
     * TeamNotification stays. Only true flags touch the switches, so false flags leave them as
     * they are.
     */
    private fun loadNotificationPreferences() {
        if (!TextUtils.isEmpty(AppPreferences.getInstance(activity).followedTeamIds)) {
            val nf = AppPreferences.getInstance(activity).followedTeamNf
            AppUtils.logMessage(tag, "setNotificationFromPreferences---$nf")
            if (!TextUtils.isEmpty(nf)) {
                teamNotification = JsonAssetLoader<TeamNotification>(object : TypeToken<TeamNotification>() {}).fromJson(nf)
                if (teamNotification.matchStart) {
                    matchStartSwitch.setChecked(true)
                }
                if (teamNotification.matchResult) {
                    matchResultSwitch.setChecked(true)
                }
                if (teamNotification.innings) {
                    inningsSwitch.setChecked(true)
                }
                if (teamNotification.wickets) {
                    wicketSwitch.setChecked(true)
                }
                if (teamNotification.sixes) {
                    sixesSwitch.setChecked(true)
                }
            }
        }
    }

    /**
     * Not cancelable, so the user must either open the system settings or clear all switches.
     */
    private fun showPermissionDialog() {

        val builder = AlertDialog.Builder(activity, R.style.MyDialogTheme)

        builder.setIcon(R.drawable.ic_main)
        builder.setTitle(R.string.on_boarding_notification_dialog_title)
        builder.setMessage(R.string.on_boarding_notification_dialog_message)
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.on_boarding_dialog_positive) { dialog, _ ->
            openAppNotificationSettings(requireContext())
            dialog.dismiss()
        }
        builder.setNegativeButton(R.string.on_boarding_dialog_negative) { dialog, _ ->
            uncheckAllSwitches()
            dialog.dismiss()
        }
        val dialog = builder.create()
        dialog.show()
    }
    /**
     * False when notifications are off for the app; on API 26 and above also false when any
     * channel has IMPORTANCE_NONE. For example, two channels with one at IMPORTANCE_NONE give
     * false. Below API 26 only the app-level setting counts.
     */
    private fun notificationsEnabled(): Boolean {

        val watchEnabled = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()

        if (!watchEnabled)
            return false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val channels = NotificationManagerCompat.from(requireContext()).notificationChannels

            // A single channel switched off by the user counts as disabled
            val offChannel = channels.firstOrNull { it.importance == NotificationManager.IMPORTANCE_NONE }
            return offChannel == null
        }

        return true
    }

    private fun onEnableClicked() {
        if (notificationsEnabled())
            saveNotificationSettings()
        else
            showPermissionDialog()
    }

    /**
     * True shows disableText and hides enableText; false does the reverse. onSwitchChanged passes
     * false when a switch is on, so enableText shows only while something is checked.
     */
    private fun updateEnableDisableText(enable: Boolean) {
        if(enable){
            disableText.visibility = View.VISIBLE
            enableText.visibility = View.GONE
        }
        else{
            disableText.visibility = View.GONE
            enableText.visibility = View.VISIBLE
        }
    }

    private fun saveNotificationSettings() {
        // Only ever sets the all-notifications flag to true; it is never reset here.
        if(anySwitchChecked()) {
            AppPreferences.getInstance(activity).setNotificationAll(true)
        }
        // Each true flag sets its preference and syncs its push tag; false flags leave the
        // existing preference and tag untouched.
        if (teamNotification.matchStart) {
            AppPreferences.getInstance(activity).setMatchStartNotification(true)
            PushTags.peekInstance().syncMatchStartTag()
        }
        if (teamNotification.matchResult) {
            AppPreferences.getInstance(activity).setMatchFinishesNotification(true)
            PushTags.peekInstance().syncFinalScoreTag()
        }
        if (teamNotification.innings) {
            AppPreferences.getInstance(activity).setEndInningNotification(true)
            PushTags.peekInstance().syncInningsEndTag()
        }
        if (teamNotification.wickets) {
            AppPreferences.getInstance(activity).setWicketNotification(true)
            PushTags.peekInstance().syncWicketsTag()
        }
        if (teamNotification.sixes) {
            AppPreferences.getInstance(activity).setSixesNotification(true)
            PushTags.peekInstance().syncScoredSixTag()
        }
        // Builds a comma list of the chosen localized labels, for example match start and sixes
        // give "<start label>,<six label>" once the trailing comma is cut; with nothing chosen the
        // value stays empty.
        var value = ""
        if (teamNotification.matchStart) value += getString(R.string.nf_match_start) + ","
        if (teamNotification.wickets) value += getString(R.string.nf_wickets) + ","
        if (teamNotification.sixes) value += getString(R.string.nf_six) + ","
        if (teamNotification.innings) value += getString(R.string.nf_innings) + ","
        if (teamNotification.matchResult) value += getString(R.string.nf_match_result) + ","
        if (value.isNotEmpty()) value = value.substring(0, value.length - 1)
        navigator.logNotificationEvent("team_notifications", "enabled", value, "team_notifications")
        // Stored before resumeSubscriptions, which reads this JSON back; the other order would act
        // on the earlier choices.
        AppPreferences.getInstance(activity).saveFollowedTeamNf(
            Gson().toJson(
                teamNotification
            )
        )
        resumeSubscriptions()
    }

    /**
     * Clears the saved fixture tags and removes them from push, then reloads fixtures only if the
     * stored choices have at least one flag set. Any exception is swallowed, leaving the screen
     * open.
     */
    fun resumeSubscriptions() {
        try {
            if (!TextUtils.isEmpty(AppPreferences.getInstance(activity).followedTeamIds)) {
                val oldIds = AppPreferences.getInstance(activity).followedTeamsNfIds
                if (oldIds != null && oldIds.isNotEmpty()) {
                    AppPreferences.getInstance(activity).saveFollowedTeamsNfIds(HashSet())
                    PushTags.peekInstance().removeTags(oldIds)
                }
                val nf = AppPreferences.getInstance(activity).followedTeamNf
                if (!TextUtils.isEmpty(nf)) {
                    // A local copy read from preferences, which shadows the field.
                    val teamNotification = JsonAssetLoader<TeamNotification>(object : TypeToken<TeamNotification>() {}).fromJson(nf)
                    if (teamNotification.matchStart || teamNotification.matchResult || teamNotification.innings || teamNotification.sixes || teamNotification.wickets) {
                        val teamIds = AppPreferences.getInstance(activity).followedTeamIds
                        // The whole stored followedTeamIds string, already checked non-empty
                        // above, is passed as the id.
                        loadFixtures(teamIds!!)
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    override fun loadData(context: Context?) {

    }

    /**
     * The switches are bound before preferences are restored and labels are bound last, since both
     * later steps use the lateinit switch fields.
     */
    override fun onCreateContentView(inflater: LayoutInflater?, savedInstanceState: Bundle?): View {

        val rootView = inflater!!.inflate(R.layout.fragment_followed_team_nf_prompt, null)

        // Scoped to this fragment, so the fixture observers live with its lifecycle.
        viewModel = ViewModelProviders.of(this, ViewModelFactory2()).get(ClubSelectionViewModel::class.java)

        enableText = rootView.findViewById(R.id.txt_enable)
        disableText = rootView.findViewById(R.id.txt_disable)
        actionSkip = rootView.findViewById(R.id.action_skip)

        enableText.setOnClickListener {
            onEnableClicked()
        }

        // Skipping logs an event with an empty value and leaves without saving anything.
        actionSkip.setOnClickListener {
            navigator.logNotificationEvent("team_notifications", "skip", "", "team_notifications")
            dismissOnboarding()
        }

        bindSwitches(rootView)
        loadNotificationPreferences()
        bindSwitchLabels()

        return rootView
    }

    /**
     * Maps the switch id to its flag; an unknown id only logs. The enable or disable text is then
     * updated from the switch views.
     */
    override fun onSwitchChanged(view: View, isChecked: Boolean) {
        when (view.id) {

            R.id.switch_match_start -> teamNotification.matchStart = isChecked
            R.id.switch_match_wickets -> teamNotification.wickets = isChecked
            R.id.switch_match_sixes -> teamNotification.sixes = isChecked
            R.id.switch_inning_ends -> teamNotification.innings = isChecked
            R.id.switch_match_finishes -> teamNotification.matchResult = isChecked
            else -> AppUtils.logMessage(tag, "None")
        }
        if (anySwitchChecked()) updateEnableDisableText(false) else updateEnableDisableText(true)
    }

    override fun onStart() {
        // The screen name is logged before super.onStart runs.
        navigator.logScreenName(activity,"/settings/my-teams/notifications", "/settings/my-teams/notifications")
        super.onStart()
    }
}
