/*
 * Drives the login screen under Robolectric in one sequence: a sign-in click with both fields
 * empty, then filled fields, then two clicks on the show-password toggle, with the views checked
 * after each step.
 */
package au.com.fenlelix.ottplayersdk.login

import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import au.com.fenlelix.ottplayersdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * The SDK's login screen: what it asks of the viewer before it signs in.
 */
@RunWith(AndroidJUnit4::class)
class LoginActivityTest {

    @Test
    fun emptyFieldsAreFlaggedAndFilledOnesEnableSignInAndShowingThePassword() {
        // setup() moves the activity through create, start and resume, so its layout is inflated
        // and its listeners are attached before the first click.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val username = activity.requireViewById<EditText>(R.id.login_username_edit_text)
        val password = activity.requireViewById<EditText>(R.id.login_password_edit_text)
        val signIn = activity.requireViewById<View>(R.id.login_button)
        val showPassword = activity.requireViewById<TextView>(R.id.login_show_password_button)

        // With both fields empty, the click is expected to show each field's own warning, keep the
        // progress bar hidden and leave the button inactive.
        signIn.performClick()

        assertEquals(activity.getString(R.string.login_empty_username_warning),
            activity.requireViewById<TextView>(R.id.login_username_error_message).text.toString())
        assertEquals(activity.getString(R.string.login_empty_password_warning),
            activity.requireViewById<TextView>(R.id.login_password_error_message).text.toString())
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.login_progress_bar).visibility)
        assertFalse(signIn.isActivated)

        username.setText("viewer@example.com")
        password.setText("secret")
        // No click is made here: setting the text alone must activate the button and reveal the
        // toggle, so the screen reacts to text changes.
        assertTrue(signIn.isActivated)
        assertEquals(View.VISIBLE, showPassword.visibility)

        showPassword.performClick()
        // The toggle switches the text-class input type from the masked to the visible password
        // variation and relabels itself; the second click masks it again.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT, password.inputType)
        assertEquals(activity.getString(R.string.login_hide_password), showPassword.text.toString())
        showPassword.performClick()
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT, password.inputType)
    }
}
