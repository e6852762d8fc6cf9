/*
 * Runs a username-and-password sign-in screen and reports the outcome back to whoever started it.
 * Text watchers keep several things in step with what is typed: the sign-in button's activated
 * state, the tick icons and the show-password toggle. A tap on the button, or the keyboard's done
 * action, checks both fields and passes the credentials to LoginVM. The result comes back through
 * loginStateData, and onLoginStateChanged turns it into RESULT_OK and finish, an inline error, or
 * a dialog that links to a web page. onCreate must run first, because it sets the layout, injects
 * the factory the lazy viewModel needs, wires the listeners and starts observing.
 */
package au.com.fenlelix.ottplayersdk.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType.TYPE_CLASS_TEXT
import android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
import android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import au.com.fenlelix.common.ViewModelFactory
import au.com.fenlelix.ottplayersdk.OTTPlayerEventBus
import au.com.fenlelix.ottplayersdk.OTTPlayerEvents
import au.com.fenlelix.ottplayersdk.R
import au.com.fenlelix.ottplayersdk.di.getSDKComponent
import javax.inject.Inject

class LoginActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Set by the inject call in onCreate. It must be set before viewModel is first read, or the
     * lateinit access throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var loginVMFactory: ViewModelFactory<LoginVM>

    // The views of activity_ottplayersdk_login, looked up by id.
    private val login_username_edit_text: EditText get() = ActivityCompat.requireViewById(this, R.id.login_username_edit_text)
    /**
     * Each getter repeats the lookup on every access instead of caching it. requireViewById throws
     * IllegalArgumentException when the id is missing, so none of these may be read before
     * setContentView in onCreate.
     */
    private val login_username_feedback_icon: ImageView get() = ActivityCompat.requireViewById(this, R.id.login_username_feedback_icon)
    private val login_username_error_message: TextView get() = ActivityCompat.requireViewById(this, R.id.login_username_error_message)
    private val login_password_edit_text: EditText get() = ActivityCompat.requireViewById(this, R.id.login_password_edit_text)
    private val login_password_feedback_icon: ImageView get() = ActivityCompat.requireViewById(this, R.id.login_password_feedback_icon)
    private val login_password_error_message: TextView get() = ActivityCompat.requireViewById(this, R.id.login_password_error_message)
    private val login_progress_bar: View get() = ActivityCompat.requireViewById(this, R.id.login_progress_bar)
    private val login_button: View get() = ActivityCompat.requireViewById(this, R.id.login_button)
    private val login_show_password_button: TextView get() = ActivityCompat.requireViewById(this, R.id.login_show_password_button)
    private val forgot_password_button: View get() = ActivityCompat.requireViewById(this, R.id.forgot_password_button)

    /**
     * ViewModel used to process login data and update UI.
     */
    val viewModel: LoginVM by lazy {
        // Created on first read with the injected factory. ViewModelProviders scopes it to this
        // activity, so a recreated activity gets the same LoginVM back.
        ViewModelProviders.of(this, loginVMFactory).get(LoginVM::class.java)
    }

    /**
     * Called before every login attempt, so the keyboard does not cover the progress bar or the
     * error messages.
     */
    private fun hideKeyboard() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // When nothing has focus, a new View takes its place so the call still has a view to take
        // a window token from.
        val view = currentFocus ?: View(this)
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Initializes EditText UI elements.
     */
    private fun initEditTexts() {
        // Handle interactions with username EditText
        login_username_edit_text.addTextChangedListener(object : TextWatcher {
            // Runs after every edit, deletions included. The icon gets its tick for any non-empty
            // text, so "  " shows a tick while usernameEmpty still keeps the button inactive.
            override fun afterTextChanged(s: Editable?) {
                // Update SIGN IN button color
                updateLoginButton()

                // Update input feedback icon in username EditText field
                updateInputFeedbackIcon(login_username_feedback_icon, s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Handle interactions with password EditText
        login_password_edit_text.apply {
            addTextChangedListener(object : TextWatcher {
                // Besides the button and the icon, this watcher hides the show-password toggle
                // whenever the field becomes empty.
                override fun afterTextChanged(s: Editable?) {
                    // Update SIGN IN button color
                    updateLoginButton()

                    // Update input feedback icon in password EditText field
                    updateInputFeedbackIcon(login_password_feedback_icon, s.toString())

                    // Update visibility of SHOW PASSWORD button
                    updateShowPasswordButton()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
            // Both DONE and NONE submit, which covers keyboards that send no specific action.
            // Returning true consumes the event; any other action returns false and keeps its
            // default handling.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NONE) {
                    onLoginClick()
                    return@setOnEditorActionListener true
                } else {
                    return@setOnEditorActionListener false
                }
            }
        }
    }

    /**
     * Event handler for LOGIN button
     */
    private fun onLoginClick() {
        // Hide on-screen keyboard (if it is visible)
        hideKeyboard()

        // Check if username/password is empty. If not, sign in the user
        if (!usernameEmpty && !passwordEmpty) {
            // The progress bar appears only when a request is really sent. Every state that
            // onLoginStateChanged handles hides it again.
            login_progress_bar.visibility = VISIBLE
            // The username is sent trimmed; the password is sent exactly as entered.
            viewModel.requestLogin(login_username_edit_text.text.toString().trim(), login_password_edit_text.text.toString())
        }

        // Show empty username error message
        if (usernameEmpty) {
            // Both fields are checked separately, so both can show errors at once. A filled field
            // has its old message hidden, while its icon stays the error icon until its watcher
            // next runs and resets it to the tick.
            val errorMessage = getString(R.string.login_empty_username_warning)
            showErrorMessage(errorMessage, login_username_error_message)

            // Display error icon in username field
            login_username_feedback_icon.visibility = VISIBLE
            login_username_feedback_icon.setImageResource(R.drawable.ic_error)
        } else {
            hideErrorMessage(login_username_error_message)
        }

        // Show empty password error message
        if (passwordEmpty) {
            val errorMessage = getString(R.string.login_empty_password_warning)
            showErrorMessage(errorMessage, login_password_error_message)

            // Display error icon in password field
            login_password_feedback_icon.visibility = VISIBLE
            login_password_feedback_icon.setImageResource(R.drawable.ic_error)
        } else {
            hideErrorMessage(login_password_error_message)
        }
    }

    /**
     * The LiveData value may be null. Null, and any state not listed, falls to the else branch and
     * changes nothing, so the progress bar stays up. SUCCESS and FOUND_VALID_CREDENTIALS both end
     * the activity with RESULT_OK for the caller.
     */
    private fun onLoginStateChanged(loginState: LoginState?) {
        when (loginState) {
            LoginState.SUCCESS -> {
                login_progress_bar.visibility = GONE
                setResult(Activity.RESULT_OK)
                finish()
            }
            LoginState.FAILURE -> {
                login_progress_bar.visibility = GONE

                // show error message
                val loginErrorMessage = viewModel.getLoginErrorMessage()
                // A failed login is shown under the password field, whichever credential the view
                // model's message refers to.
                showErrorMessage(loginErrorMessage, login_password_error_message)

                // Display error icon
                login_password_feedback_icon.visibility = VISIBLE
                login_password_feedback_icon.setImageResource(R.drawable.ic_error)
            }
            LoginState.FOUND_VALID_CREDENTIALS -> {
                // Let the listener know user is logged in and status is true.
                login_progress_bar.visibility = GONE
                setResult(Activity.RESULT_OK)
                finish()
            }
            LoginState.INCOMPLETE -> {
                login_progress_bar.visibility = GONE
                showIncompleteAccount()
            }
            LoginState.INACTIVE_SUBSCRIPTION -> {
                login_progress_bar.visibility = GONE
                showInactiveSubscription()
            }
            else -> Unit
        }

    }

    /**
     * Return "Username Text Entry" empty state.
     */
    private val usernameEmpty: Boolean
        get() {
            val usernameEditText = login_username_edit_text.text
            // The username counts as empty when it is blank, for example "   ". The password below
            // counts as empty only at zero length, so a password of "   " is accepted and sent.
            return usernameEditText == null || usernameEditText.isBlank()
        }

    /**
     * Return "Password Text Entry" empty state.
     */
    private val passwordEmpty: Boolean
        get() {
            val passwordEditText = login_password_edit_text.text
            return passwordEditText == null || passwordEditText.isEmpty()
        }

    /**
     * Opens the landing page in a web browser.
     */
    private fun openKayoWebsite() {
        // The positive button of both account dialogs opens this page in an external app through
        // ACTION_VIEW. The login screen itself stays open.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://sports-streaming.example/?marketing=launch&extcamp=resubscribe-cta&channel=partner&campaign=partner&voucher=PARTNER")))
    }

    /**
     * Show error message for invalid input
     */
    private fun showErrorMessage(message: String, view: TextView) {
        view.visibility = VISIBLE
        view.text = message
    }

    /**
     * Show alert dialog for inactive subscription error
     */
    private fun showInactiveSubscription() {
        // Cancel only dismisses the dialog. The user stays on the filled form and can try again.
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(R.string.inactive_account)
                .setMessage(R.string.inactive_account_message)
                .setPositiveButton(R.string.ok) { _, _ -> openKayoWebsite() }
                .setNegativeButton(R.string.cancel) { dialogInterface, _ -> dialogInterface.dismiss() }
                .show()
    }

    /**
     * Show alert dialog for incomplete account error
     */
    private fun showIncompleteAccount() {
        // Shown for LoginState.INCOMPLETE. It has the same buttons and page link as the
        // inactive-subscription dialog, with different text.
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(R.string.account_setup_required)
                .setMessage(R.string.account_setup_message)
                .setPositiveButton(R.string.ok) { _, _ -> openKayoWebsite() }
                .setNegativeButton(R.string.cancel) { dialogInterface, _ -> dialogInterface.dismiss() }
                .show()
    }

    /**
     * Update SIGN IN button color
     */
    private fun updateLoginButton() {
        // Only the activated state changes, not clickability. An inactive button still calls
        // onLoginClick, which then shows the empty-field errors.
        login_button.isActivated = !usernameEmpty && !passwordEmpty

    }

    /**
     * Update visibility of input feedback icon in EditText fields
     */
    private fun updateInputFeedbackIcon(view: ImageView, inputString: String?) {
        // Toggle visibility of feedback icon
        view.visibility = if (inputString == null || inputString.isEmpty()) GONE else VISIBLE

        // Set feedback icon image
        view.setImageResource(R.drawable.ic_tick)
    }

    /**
     * Update content width for different screen width to give responsive user experiences.
     */
    private fun updateLayoutWidthPercent() {
        // The resource is read as a raw float through TypedValue, with references resolved.
        // Resource qualifiers can give a different value per configuration.
        val value = TypedValue()
        resources.getValue(R.dimen.login_layout_width_percent, value, true)
        // Only the username field's percent width is set here. Reassigning layoutParams makes the
        // view lay itself out again with the new fraction.
        val editTextParams = (login_username_edit_text.layoutParams
                as ConstraintLayout.LayoutParams)
        editTextParams.matchConstraintPercentWidth = value.float
        login_username_edit_text.layoutParams = editTextParams
    }

    private fun hideErrorMessage(view: TextView) {
        view.visibility = GONE
    }

    private fun updateShowPasswordButton() {
        login_show_password_button.visibility = if (passwordEmpty) GONE else VISIBLE
    }

    /**
     * Views are matched by identity. Each getter looks the view up again, but returns the same
     * instance that was registered in onCreate.
     */
    override fun onClick(view: View) {
        when (view) {
            login_button -> onLoginClick()
            forgot_password_button -> {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://sports-streaming.example/login/forgot-password")))
            }
            login_show_password_button -> {
                val passwordEt = login_password_edit_text

                // Only an input type exactly equal to text plus password counts as hidden. Any
                // other value, such as one with extra flags, goes to the else branch, which sets
                // the hidden type and the "show" label.
                if (passwordEt.inputType == TYPE_TEXT_VARIATION_PASSWORD or TYPE_CLASS_TEXT) {
                    // Underline button text
                    login_show_password_button.text = SpannableStringBuilder().apply {
                        // The builder is empty, so start is 0 and the underline covers the whole
                        // appended label.
                        val start = length
                        append(getString(R.string.login_hide_password))
                        setSpan(UnderlineSpan(), start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    // After this the field shows plain text, and the next tap fails the equality
                    // above and switches back to the hidden type.
                    passwordEt.inputType = TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or TYPE_CLASS_TEXT
                    passwordEt.setSingleLine()
                } else {
                    // Underline button text
                    login_show_password_button.text = SpannableStringBuilder().apply {
                        val start = length
                        append(getString(R.string.login_show_password))
                        setSpan(UnderlineSpan(), start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    passwordEt.inputType = TYPE_TEXT_VARIATION_PASSWORD or TYPE_CLASS_TEXT
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutWidthPercent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ottplayersdk_login)
        // Injection must come before anything reads viewModel, because the lazy block uses
        // loginVMFactory.
        getSDKComponent(application).inject(this)

        // Paired with LOGIN_MODAL_CLOSED in onDestroy, so every created instance sends one launch
        // event and one close event.
        OTTPlayerEventBus.publish(OTTPlayerEvents.LOGIN_MODAL_LAUNCHED)

        // Handle interactions with EditText components
        initEditTexts()

        // Handle presses on the login and forgot password buttons
        login_button.setOnClickListener(this)
        forgot_password_button.setOnClickListener(this)

        // Handle presses on the show password button
        login_show_password_button.apply {
            setOnClickListener(this@LoginActivity)
            // Underline button text
            text = SpannableStringBuilder().apply {
                val start = length
                // SpannableStringBuilder has no text property, so this reads the label of the
                // enclosing TextView. The button's existing text is wrapped in an underline.
                append(text)
                setSpan(UnderlineSpan(), start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }

        // The observer is tied to this activity's lifecycle. Updates arrive only while it is
        // started and stop when it is destroyed.
        viewModel.loginStateData.observe(this, Observer { loginState -> onLoginStateChanged(loginState) })
    }

    override fun onDestroy() {
        OTTPlayerEventBus.publish(OTTPlayerEvents.LOGIN_MODAL_CLOSED)
        super.onDestroy()
    }

    /**
     * Callers starting this screen for a result can use this code; a successful login answers with
     * Activity.RESULT_OK.
     */
    companion object {
        /**
         * Request code value to pass when a login activity is launched.
         */
        const val LOGIN_REQUEST_CODE = 1000
    }
}
