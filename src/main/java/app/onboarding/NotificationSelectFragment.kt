/*
 * Runs the last onboarding step, where the user picks which match events to be notified about and
 * then confirms. Each switch change is copied into a TeamNotification and updates the button
 * label. A confirm tap with any switch on first checks system notification permission. If
 * permission is blocked, a dialog can send the user to system settings, and a later onResume
 * checks the permission again. If permission is granted, the choices are saved to AppPreferences,
 * a tick is shown, and control passes back to OnBoardingActivity. A confirm tap with every switch
 * off ends onboarding without saving, and each path sends an analytics event.
 */
package app.onboarding

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.cricketv2.model.onboarding.TeamNotification
import au.com.belnebex.ui.OnBoardingActivity
import au.com.belnebex.ui.view.NotificationSwitchItemView
import au.com.belnebex.util.AppUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import app.fragments.BaseFragment
import app.prefs.AppPreferences

class NotificationSelectFragment : BaseFragment(), View.OnClickListener,
    NotificationSwitchItemView.OnSwitchChangeListener {

    /**
     * Keeps the enable_notifications event to one log per fragment instance.
     */
    private var firstPrompt = true

    /**
     * Set just before system settings are opened so that onResume knows to check the permission
     * again.
     */
    private var returnedFromSettings = false
    private lateinit var enableText: TextView
    private lateinit var enableView: ImageView
    private lateinit var matchStartSwitch: NotificationSwitchItemView
    private lateinit var matchResultSwitch: NotificationSwitchItemView
    private lateinit var inningsSwitch: NotificationSwitchItemView
    private lateinit var sixesSwitch: NotificationSwitchItemView
    private lateinit var wicketSwitch: NotificationSwitchItemView
    /**
     * Changed only in onSwitchChanged, and serialized in full to preferences in
     * saveNotificationSettings.
     */
    private var notificationSettings: TeamNotification =
        TeamNotification()
    /**
     * Team label used in every analytics event; it stays as the follow-all-BBL string unless the
     * favourite team resolves to a name.
     */
    private lateinit var teamName: String

    // A blocked notification channel counts as notifications being off.
    private fun hasNotificationsEnabled(): Boolean {
        // Example: on API 26 and above, if the app may post notifications but any one channel has
        // importance NONE, firstOrNull returns that channel and the result is false; below API 26
        // only the app-level flag decides.
        if (NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channels =
                    NotificationManagerCompat.from(requireContext()).notificationChannels.firstOrNull {
                        it.importance == NotificationManager.IMPORTANCE_NONE
                    }
                return channels == null
            }
            return true
        }
        return false
    }

    /**
     * The enable text starts the permission and save flow; any other registered tap (action_skip)
     * marks the prompt as shown and passes its id straight to the activity.
     */
    override fun onClick(v: View) {
        val context = activity
        if (context != null && context is OnBoardingActivity) {
            if (v.id == R.id.txt_enable) {
                onEnableTapped()
            } else {
                AppPreferences.getInstance(context).setBblNfShown(true)
                context.onActionSelected(v.id)
            }
        }
    }

    private fun onEnableTapped() {
        // Example: with only wickets on, the enable event is logged (first time only), then a
        // blocked permission opens the dialog and an allowed one saves. With all switches off, the
        // disable event is logged, the prompt is marked shown and onboarding ends without saving.
        val switchOn = anySwitchOn()
        if (switchOn) {
            trackNotificationChoice(confirm = false, disable = false)
            if (!hasNotificationsEnabled()) {
                showPermissionDialog()
            } else {
                saveNotificationSettings()
            }
        } else {
            trackNotificationChoice(confirm = true, disable = true)
            AppPreferences.getInstance(activity).setBblNfShown(true)
            finishOnboarding()
        }

    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        val rootView = inflater.inflate(R.layout.fragment_onb_nf_sel, null) as ViewGroup
        enableText = rootView.findViewById<TextView>(R.id.txt_enable)
        enableView = rootView.findViewById<ImageView>(R.id.img_tick)

        rootView.findViewById<TextView>(R.id.action_skip).setOnClickListener(this)
        enableText.setOnClickListener(this)
        teamName = requireContext().getString(R.string.follow_all_bbl)
        // Plain text rather than HTML, because this title is set directly as text with no
        // HtmlCompat parse.
        var followLabel = String.format(requireContext().getString(R.string.onb_notifn_receive),"BBL")
        if (AppPreferences.getInstance(activity).getFavouriteClubTeam() > 0) {
            CricketApp.getSdkHelper().setTeamId(AppPreferences.getInstance(activity).getFavouriteClubTeam())
            val team = CricketApp.getSdkHelper().favouriteTeam
            team?.name?.let {
                teamName = it
                followLabel =
                    String.format(requireContext().getString(R.string.onb_notifn_receive), "$it")

            }
            // A missing arguments bundle gives null and skips the logo; the logo loads only when
            // Normal_Flow is true and a favourite team id is stored.
            val bool = arguments?.getBoolean("Normal_Flow", false)
            bool?.let { fromMatchCentre ->
                if (fromMatchCentre) {
                    team?.onboardinglogoUrl?.let { url ->
                        val imageView = rootView.findViewById<ImageView>(R.id.imageView)
                        Glide.with(requireContext()).load(url).fitCenter().into(imageView)
                    }
                }
            }
        }
        rootView.findViewById<TextView>(R.id.title).text = followLabel
        bindSwitches(rootView)
        return rootView
    }


    /**
     * Every switch is bound with this fragment as its listener, so all toggles are sent to
     * onSwitchChanged.
     */
    private fun bindSwitches(view: View) {
        matchStartSwitch = view.findViewById(R.id.switch_match_start)
        matchStartSwitch.bindItem(
            getString(R.string.nf_match_start),
            getString(R.string.nf_match_start_text),
            true,
            true,
            this
        )
        wicketSwitch = view.findViewById<NotificationSwitchItemView>(R.id.switch_match_wickets)
        wicketSwitch.bindItem(
            getString(R.string.nf_wickets),
            getString(R.string.nf_wickets_text),
            false,
            true,
            this
        )
        sixesSwitch = view.findViewById<NotificationSwitchItemView>(R.id.switch_match_sixes)
        sixesSwitch.bindItem(
            getString(R.string.nf_six),
            getString(R.string.nf_six_text),
            false,
            true,
            this
        )
        inningsSwitch = view.findViewById<NotificationSwitchItemView>(R.id.switch_inning_ends)
        inningsSwitch.bindItem(
            getString(R.string.nf_innings),
            getString(R.string.nf_innings_text),
            false,
            true,
            this
        )
        matchResultSwitch = view.findViewById<NotificationSwitchItemView>(R.id.switch_match_finishes)
        matchResultSwitch.bindItem(
            getString(R.string.nf_match_result),
            getString(R.string.nf_match_result_text),
            true,
            true,
            this
        )
    }

    private fun anySwitchOn(): Boolean {
        if (matchStartSwitch.isChecked2() || wicketSwitch.isChecked2() || sixesSwitch.isChecked2() || inningsSwitch.isChecked2() || matchResultSwitch.isChecked2()) {
            return true
        }
        return false
    }


    /**
     * The tick is visible only after saveNotificationSettings has run, so only the saved path
     * waits 500 ms with the tick showing and logs confirm; the all-off path finishes at once.
     */
    private fun finishOnboarding() {
        val context = activity
        if (context != null && context is OnBoardingActivity) {
            if (enableView.visibility == View.VISIBLE) {
                Handler().postDelayed({
                    trackNotificationChoice(confirm = true, disable = false)
                    context.onActionSelected(R.id.txt_enable)
                }, 500)
            } else {
                context.onActionSelected(R.id.txt_enable)
            }
        }
    }

    /**
     * Only true values are written for the separate flags, so a switch that is off leaves its
     * stored preference unchanged; the full TeamNotification is still stored as JSON.
     */
    private fun saveNotificationSettings() {
        val anySwitchOn = anySwitchOn()
        if (anySwitchOn) {
            AppPreferences.getInstance(activity).setNotificationAll(true)
        }
        if (notificationSettings.matchStart) {
            AppPreferences.getInstance(activity).setMatchStartNotification(true)
        }
        if (notificationSettings.matchResult) {
            AppPreferences.getInstance(activity).setMatchFinishesNotification(true)
        }
        if (notificationSettings.innings) {
            AppPreferences.getInstance(activity).setEndInningNotification(true)
        }
        if (notificationSettings.wickets) {
            AppPreferences.getInstance(activity).setWicketNotification(true)
        }
        if (notificationSettings.sixes) {
            AppPreferences.getInstance(activity).setSixesNotification(true)
        }
        AppPreferences.getInstance(activity).setBblTeamNf(Gson().toJson(notificationSettings))

        AppPreferences.getInstance(activity).setBblNfShown(true)
        // Clears the label and shows the tick, and the tick is the signal finishOnboarding checks
        // to choose its delayed branch.
        enableText.text = ""
        enableView.visibility = View.VISIBLE
        finishOnboarding()
    }

    override fun onSwitchChanged(v: View, checked: Boolean) {
        // Maps each switch id to its TeamNotification field; any other id changes no setting and
        // only logs a "None" screen.
        when (v.id) {
            R.id.switch_match_start -> notificationSettings.matchStart = checked
            R.id.switch_match_wickets -> notificationSettings.wickets = checked
            R.id.switch_match_sixes -> notificationSettings.sixes = checked
            R.id.switch_inning_ends -> notificationSettings.innings = checked
            R.id.switch_match_finishes -> notificationSettings.matchResult = checked
            else -> AppUtils.trackScreen("None")
        }
        // The label follows the onEnableTapped branches: nf_enable when a tap will go to the
        // permission check, nf_done when it will end with everything disabled.
        val anySwitchOn = anySwitchOn()
        if (anySwitchOn) {
            enableText.text = context?.getString(R.string.nf_enable)
        } else {
            enableText.text = context?.getString(R.string.nf_done)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only after a trip to settings: if the permission now passes, the label becomes done; if
        // it still fails, every switch is cleared.
        if (returnedFromSettings) {
            if (hasNotificationsEnabled()) {
                enableText.text = context?.getString(R.string.nf_done)
            } else {
                resetSwitches()
            }
        }
    }

    private fun resetSwitches() {
        enableText.text = context?.getString(R.string.nf_done)
        matchStartSwitch.setChecked(false)
        matchResultSwitch.setChecked(false)
        inningsSwitch.setChecked(false)
        sixesSwitch.setChecked(false)
        wicketSwitch.setChecked(false)

    }

    private fun openNotificationSettings(ctx: Context) {
        val intent = Intent()
        // API 26 and above use the public settings action with the package extra; older versions
        // send the same action string with the app_package and app_uid extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, ctx.packageName)
        } else {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", ctx.packageName)
            intent.putExtra("app_uid", ctx.applicationInfo.uid)
        }
        // Set before startActivity so that the resume after the user comes back checks the
        // permission again.
        returnedFromSettings = true
        ctx.startActivity(intent)
    }


    // "enable_notifications" is only logged on the first prompt.
    private fun trackNotificationChoice(confirm: Boolean, disable: Boolean) {
        // Disable takes precedence over confirm; callers pass (true, true) for all-off, (true,
        // false) after a save and (false, false) before the permission check.
        if (disable) {
            navigator.logTeamScreen(
                requireActivity(),
                "/bbl/onboarding/notification-settings",
                teamName,
                "disable_notifications"
            )
        } else if (confirm) {
            navigator.logTeamScreen(
                requireActivity(),
                "/bbl/onboarding/notification-settings",
                teamName,
                "confirm_notifications"
            )
        } else if (firstPrompt) {
            firstPrompt = false
            navigator.logTeamScreen(
                requireActivity(),
                "/bbl/onboarding/notification-settings",
                teamName,
                "enable_notifications"
            )
        }
    }

    private fun showPermissionDialog() {
        val dialogBuilder = AlertDialog.Builder(activity, R.style.MyDialogTheme)
        dialogBuilder.setIcon(R.drawable.ic_main)
        dialogBuilder.setTitle(R.string.on_boarding_notification_dialog_title)
        dialogBuilder.setMessage(R.string.on_boarding_notification_dialog_message)
        // Not cancelable, so the dialog can close only through one of its two buttons: open
        // settings or clear the switches.
        dialogBuilder.setCancelable(false)
        dialogBuilder.setPositiveButton(R.string.on_boarding_dialog_positive) { dialog, which ->
            onPermissionDialogPositive(
                dialog,
                which
            )
        }
            .setNegativeButton(R.string.on_boarding_dialog_negative) { dialog, which ->
                onPermissionDialogNegative(
                    dialog,
                    which
                )
            }

        dialogBuilder.create().show()
    }


    private fun onPermissionDialogPositive(
        dialog: DialogInterface,
        which: Int,
    ) {
        // Sets returnedFromSettings through openNotificationSettings before the dialog closes, so
        // the later onResume checks the permission again.
        openNotificationSettings(requireContext())
        dialog.dismiss()
    }

    private fun onPermissionDialogNegative(dialog: DialogInterface, which: Int) {
        // Turns every switch off and sets the label to done, so declining leaves the screen with
        // nothing selected.
        resetSwitches()
        dialog.dismiss()
    }
}
