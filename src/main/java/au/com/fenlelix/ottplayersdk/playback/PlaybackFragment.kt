/*
 * Plays one asset, whose id comes from the fragment arguments, in a PlayerView, and only after
 * login succeeds. It mirrors the player, error and login state held by two fragment-scoped view
 * models. onCreateView injects the factories and creates the playback view model. onViewCreated
 * tints the controls, wires the click listeners and opens the login screen if the user is not
 * authenticated. onActivityCreated then observes three LiveData streams that drive the rest of the
 * UI. The player view is attached in onResume and detached in onPause on API 23 and below, and in
 * onStart and onStop above it. Setting errorData to null acts as the retry signal.
 */
package au.com.fenlelix.ottplayersdk.playback

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import au.com.fenlelix.common.ViewModelFactory
import au.com.fenlelix.exoplayer.PlayerState
import au.com.fenlelix.exoplayer.controlView
import au.com.fenlelix.exoplayer.toReadableString
import au.com.fenlelix.ottplayersdk.R
import au.com.fenlelix.ottplayersdk.di.getSDKComponent
import au.com.fenlelix.ottplayersdk.login.LoginActivity
import au.com.fenlelix.ottplayersdk.login.LoginState
import au.com.fenlelix.ottplayersdk.login.LoginVM

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.util.Util

import errors.NonRetryableException

import javax.inject.Inject


/**
 * A fragment for displaying playback controls and a video surface.
 * The controls are provided by a single [PlayerView] view.
 */
open class PlaybackFragment : Fragment(), View.OnClickListener {

    /**
     * Stores the asset id under the key that assetId reads back, so a fragment created without
     * this factory plays an empty id.
     */
    companion object {
        fun newInstance(assetId: String): PlaybackFragment {
            return PlaybackFragment().apply {
                arguments = Bundle().apply { putString("BUNDLE_KEY_ASSET_ID", assetId) }
            }
        }
    }

    /**
     * Set by injectVM through the SDK component, and must be set before loginViewModel is first
     * read, because its lazy delegate uses it.
     */
    @Inject
    lateinit var loginVMFactory: ViewModelFactory<LoginVM>

    @Inject
    lateinit var playbackVMFactory: ViewModelFactory<PlaybackVM>

    // The views of fragment_ottplayersdk_playback and of its player's controls, looked up by id.
    private val playback_fragment_root: View get() = ViewCompat.requireViewById(requireView(), R.id.playback_fragment_root)
    /**
     * None of these lookups is cached. Each access calls requireView, which throws when the
     * fragment has no view, and requireViewById, which throws if the id is absent, so they work
     * only while the view exists.
     */
    private val player_view: PlayerView get() = ViewCompat.requireViewById(requireView(), R.id.player_view)
    private val retry_text_view: TextView get() = ViewCompat.requireViewById(requireView(), R.id.retry_text_view)
    private val layout_login_error: View get() = ViewCompat.requireViewById(requireView(), R.id.layout_login_error)
    private val login_error_retry: View get() = ViewCompat.requireViewById(requireView(), R.id.login_error_retry)
    private val playback_loading_progress_bar: View get() = ViewCompat.requireViewById(requireView(), R.id.playback_loading_progress_bar)
    private val exo_play: ImageButton get() = ViewCompat.requireViewById(requireView(), R.id.exo_play)
    private val exo_pause: ImageButton get() = ViewCompat.requireViewById(requireView(), R.id.exo_pause)
    private val exo_rew: ImageButton get() = ViewCompat.requireViewById(requireView(), R.id.exo_rew)
    private val exo_ffwd: ImageButton get() = ViewCompat.requireViewById(requireView(), R.id.exo_ffwd)
    private val exo_quality_options: ImageButton get() = ViewCompat.requireViewById(requireView(), R.id.exo_quality_options)
    private val exo_live_btn: View get() = ViewCompat.requireViewById(requireView(), R.id.exo_live_btn)
    private val exo_duration: View get() = ViewCompat.requireViewById(requireView(), R.id.exo_duration)
    private val exo_position_separator: View get() = ViewCompat.requireViewById(requireView(), R.id.exo_position_separator)

    /**
     * Scoped to this fragment with ViewModelProviders.of(this, ...), so the instance survives
     * configuration changes of the same fragment.
     */
    private val loginViewModel: LoginVM by lazy {
        ViewModelProviders.of(
            this,
            loginVMFactory
        ).get(LoginVM::class.java)
    }

    /**
     * injectVM reads this right after injection, so the lazy instance is created during
     * onCreateView rather than on first UI use.
     */
    open val viewModel: PlaybackVM by lazy {
        ViewModelProviders.of(
            this,
            playbackVMFactory
        ).get(PlaybackVM::class.java)
    }

    /**
     * Controls are usable only while errorData holds no error; for example, the retry tap sets it
     * to null and re-enables them.
     */
    private val useController get() = viewModel.errorData.value == null

    /**
     * Falls back to an empty string when there are no arguments or the key is missing.
     */
    private val assetId //selected asset ID
        get() = arguments?.getString("BUNDLE_KEY_ASSET_ID") ?: ""

    /**
     * Called after errorData becomes null, so useController is true at this point and the controls
     * come back.
     */
    private fun hideError() {
        player_view.useController = useController
        retry_text_view.visibility = View.GONE
    }

    private fun hideLoginFailed() {
        layout_login_error.visibility = View.GONE
    }

    /**
     * Links the view before the authentication check and starts the asset only when the callback
     * reports true. It runs from onStart or onResume and from both login-success paths, so
     * playAsset can be requested more than once.
     */
    private fun linkPlayerAndPlay() {
        viewModel.linkPlayerView(player_view)
        viewModel.checkAuthenticated {
            if (it) viewModel.playAsset(assetId)
        }
    }

    /**
     * A null error, such as the one set by the retry tap, asks for the asset again and removes the
     * message.
     */
    private fun onErrorChanged(error: Exception?) {
        if (error == null) {
            viewModel.playAsset(assetId)
            hideError()
        } else {
            showError(error)
        }
    }

    /**
     * SUCCESS starts playback, STARTED and FOUND_VALID_CREDENTIALS show the spinner while waiting,
     * and the three failure states show the login error panel, two of them adding a dialog. Null
     * and any other state change nothing.
     */
    private fun onLoginStateChanged(loginState: LoginState?) {
        when (loginState) {
            LoginState.SUCCESS -> {
                hideLoginFailed()
                linkPlayerAndPlay()
            }
            LoginState.FOUND_VALID_CREDENTIALS, LoginState.STARTED -> {
                hideLoginFailed()
                playback_loading_progress_bar.visibility = View.VISIBLE
            }
            LoginState.FAILURE -> {
                showLoginFailed()
            }
            LoginState.INCOMPLETE -> {
                showLoginFailed()
                showIncompleteAccount()
            }
            LoginState.INACTIVE_SUBSCRIPTION -> {
                showLoginFailed()
                showInactiveSubscription()
            }
            else -> Unit
        }
    }

    /**
     * The spinner shows only in STATE_BUFFERING. The live button, time views and fast-forward
     * state are refreshed on every player state, since they depend on the view model's live-edge
     * flags.
     */
    private fun onPlayerStateChanged(playerState: PlayerState?) {
        playerState?.let {
            playback_loading_progress_bar.visibility = if (Player.STATE_BUFFERING == it.playbackState) {
                View.VISIBLE
            } else {
                View.GONE
            }

            updateLiveButton()
            updateTimeContainer()

            // Fast-forward is disabled while the view model reports the live edge.
            exo_ffwd.isEnabled = !viewModel.isLiveEdge

            // At STATE_ENDED the controls become INVISIBLE, which keeps their layout space
            // reserved.
            if (it.playbackState == Player.STATE_ENDED) {
                player_view.controlView().visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Opens the registration URL from string resources with ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if no app handles it.
     */
    private fun openKayoWebsite() {
        val kayoIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.kayo_register_url)))
        startActivity(kayoIntent)
    }

    private fun openLoginPage() {
        hideLoginFailed()
        // Request code 1000 is the one onActivityResult checks.
        startActivityForResult(Intent(requireContext(), LoginActivity::class.java), 1000)
    }

    /**
     * Reads the theme attribute playerControlButtonColor as text (for example "#FFFFFFFF") and
     * parses it. The theme must define it as a color for parseColor to accept the string.
     */
    private fun setUpPlayerControlColor() {
        val typedValue = TypedValue()
        context?.theme?.resolveAttribute(R.attr.playerControlButtonColor, typedValue, true)
        val color = Color.parseColor(typedValue.coerceToString().toString())
        setImageButtonsColor(
            color,
            exo_quality_options,
            exo_play,
            exo_pause,
            exo_rew,
            exo_ffwd
        )
    }

    private fun setImageButtonsColor(color: Int, vararg buttons: ImageButton) {
        buttons.forEach {
            // SRC_ATOP tints only the opaque pixels of each icon, so transparent areas stay clear.
            it.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * A NonRetryableException shows its raw message with controls off and no tap action. Other
     * errors get a readable message and a tap that clears errorData, which re-triggers
     * onErrorChanged with null and replays the asset. useController is false here, because this
     * runs only for a non-null error.
     */
    private fun showError(exception: Exception) {
        if (exception is NonRetryableException) {
            player_view.useController = false
            playback_loading_progress_bar.visibility = View.GONE
            retry_text_view.text = exception.message
            retry_text_view.visibility = View.VISIBLE
            retry_text_view.setOnClickListener(null)
        } else {
            val errorMessage = if (exception is ExoPlaybackException) {
                context?.let { exception.toReadableString(it) }
            } else {
                exception.message
            }
            player_view.useController = useController
            playback_loading_progress_bar.visibility = View.GONE
            retry_text_view.text = getString(R.string.error_post_fix_tap_to_retry, errorMessage)
            retry_text_view.visibility = View.VISIBLE
            retry_text_view.setOnClickListener {
                viewModel.errorData.value = null
            }
        }
    }

    /**
     * OK opens the registration site and Cancel only dismisses; showIncompleteAccount below
     * follows the same pattern with different text.
     */
    private fun showInactiveSubscription() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.inactive_account)
            .setMessage(R.string.inactive_account_message)
            .setPositiveButton(R.string.ok) { _: DialogInterface, _: Int -> openKayoWebsite() }
            .setNegativeButton(R.string.cancel) { dialogInterface: DialogInterface, _: Int -> dialogInterface.dismiss() }
            .show()
    }

    private fun showIncompleteAccount() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.account_setup_required)
            .setMessage(R.string.account_setup_message)
            .setPositiveButton(R.string.ok) { _: DialogInterface, _: Int -> openKayoWebsite() }
            .setNegativeButton(R.string.cancel) { dialogInterface: DialogInterface, _: Int -> dialogInterface.dismiss() }
            .show()
    }

    private fun showLoginFailed() {
        layout_login_error.visibility = View.VISIBLE
    }

    private fun showQualityOptions() {
        // Does nothing when the fragment has no activity.
        activity?.let {
            val options = QualityOption.values().map { it.title }.toTypedArray() // for setSingleChoiceItems, we need to pass in an array
            // Yields -1 when no option is selected yet, which leaves every item unchecked. The
            // chosen index maps back through values() in the same order, e.g. index 2 becomes
            // values()[2].
            val current = QualityOption.values().indexOfFirst { it == viewModel.qualityOptionData.value }
            AlertDialog.Builder(it)
                .setSingleChoiceItems(options, current) { dialog, which ->
                    viewModel.updateQualityOption(QualityOption.values()[which])
                    dialog.dismiss()
                }
                .show()
        }
    }

    private fun updateLiveButton() {
        val showLiveBtn = viewModel.showLiveButton
        exo_live_btn.visibility = if (showLiveBtn) View.VISIBLE else View.GONE

        // Enablement is updated only while the button is visible.
        if (showLiveBtn) exo_live_btn.isEnabled = viewModel.enableLiveButton
    }

    private fun updateTimeContainer() {
        // At the live edge only the position stays visible; duration and separator hide.
        exo_duration.visibility = if (viewModel.isLiveEdge) View.GONE else View.VISIBLE
        exo_position_separator.visibility = if (viewModel.isLiveEdge) View.GONE else View.VISIBLE
    }

    open fun injectVM(inflater: LayoutInflater) {
        (inflater.context.applicationContext as? Application)?.let {
            getSDKComponent(it).inject(this)
            viewModel.onLifecycleOwnerCreated(this)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // never touch the view getters without a view.
        viewModel.playerStateData.observe(viewLifecycleOwner, Observer { onPlayerStateChanged(it) })
        viewModel.errorData.observe(viewLifecycleOwner, Observer { onErrorChanged(it) })
        loginViewModel.loginStateData.observe(viewLifecycleOwner, Observer { onLoginStateChanged(it) })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000) {
            // RESULT_OK links and plays; any other result, including backing out of login, shows
            // the login error panel.
            if (resultCode == Activity.RESULT_OK) {
                hideLoginFailed()
                linkPlayerAndPlay()
            } else {
                showLoginFailed()
            }
        }
    }

    override fun onClick(v: View) {
        // Each branch compares by identity with a fresh lookup, which returns the same view object
        // that received the listener.
        when (v) {
            exo_live_btn -> viewModel.playLiveEdge()
            exo_quality_options -> showQualityOptions()
            login_error_retry -> openLoginPage()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape hides the system bars; every other orientation restores them.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideSystemUI()
        } else {
            showSystemUI()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection runs before inflation, so the factories exist before any view model is read.
        injectVM(inflater)
        val rootView = inflater.inflate(R.layout.fragment_ottplayersdk_playback, container, false)
        return rootView
    }

    override fun onPause() {
        super.onPause()
        // On API 23 and below the player view is detached on pause and linked again on resume.
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            unlinkPlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        // Above API 23 this also re-links whenever the view has no player, covering a resume where
        // the view still lacks one.
        if ((Util.SDK_INT <= Build.VERSION_CODES.M || player_view.player == null)) {
            linkPlayerAndPlay()
        }
    }

    override fun onStart() {
        super.onStart()
        // Above API 23 linking happens on start and unlinking on stop, keeping video attached
        // while the fragment is visible but paused.
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            linkPlayerAndPlay()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            unlinkPlayer()
        }
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        setUpPlayerControlColor()
        retry_text_view.setOnClickListener(this)
        exo_live_btn.setOnClickListener(this)
        login_error_retry.setOnClickListener(this)
        exo_quality_options.setOnClickListener(this)

        // Applies immersive mode on first layout, because onConfigurationChanged runs only on
        // later changes.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideSystemUI()
        }

        // Open the login page if not authenticated
        viewModel.checkAuthenticated {
            if (!it) openLoginPage()
        }
    }

    private fun hideSystemUI() {
        // Sticky immersive hides the navigation and status bars. The layout flags lay content out
        // as if they were already hidden, so the video does not jump when they reappear.
        playback_fragment_root.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LOW_PROFILE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    private fun showSystemUI() {
        playback_fragment_root.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    private fun unlinkPlayer() {
        // Only detaches the view from the player; the player itself is left to the view model.
        player_view.player = null
    }
}
