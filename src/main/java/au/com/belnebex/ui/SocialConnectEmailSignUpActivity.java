/*
 * Signs a user up with an email and password through the Gigya accounts API. A submit click checks
 * that every field is filled and the terms box is ticked, then validates the email, password and
 * names, and only then starts a two-call chain. The first call is accounts.initRegistration, which
 * yields a regToken. The second is accounts.register, which sends that token with the form values.
 * On success the session, credentials and profile are stored in SessionStore and the activity
 * finishes. Every failure hides the loader, logs out the Gigya session and shows an
 * ErrorDialogFragment.
 */
package au.com.belnebex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import au.com.belnebex.Analytics;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.SocialConnectStore;
import au.com.belnebex.prefs.SessionStore;
import au.com.belnebex.social.GigyaHelper;
import au.com.belnebex.social.SocialConnectHelper;
import au.com.belnebex.ui.view.ClickableTextView;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.ButtonStyler;

import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.GigyaCallback;
import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.network.GigyaError;
import com.google.gson.Gson;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.bralevik.common.ui.widget.OMButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class SocialConnectEmailSignUpActivity extends BaseActivity implements View.OnClickListener,
        ClickableTextView.SpanClickListener {
    /**
     * The four form fields are read again at each stage (token received, register response) rather
     * than captured once, so the values sent and stored are whatever the fields hold at that
     * moment.
     */
    private EditText firstNameField;

    private EditText lastNameField;

    private EditText emailField;

    private EditText passwordField;
    private OMButton submitButton;
    private CheckBox termsCheckBox;
    private static final String TAG = SocialConnectEmailSignUpActivity.class.getSimpleName();

    protected void onAttachContext(Context newBase) {
    }

    /**
     * Returns true only for text that has at least 6 characters after trimming, contains no space,
     * and matches at least two of the four classes uppercase, lowercase, digit and other symbol;
     * null returns false.
     */
    private boolean isPasswordStrong(String text) {
        Pattern blank = Pattern.compile(" ");
        Pattern uppercase = Pattern.compile("[A-Z]");
        Pattern lowercase = Pattern.compile("[a-z]");
        Pattern digit = Pattern.compile("\\d");
        Pattern special = Pattern.compile("[^a-zA-Z0-9 ]");//anything but letters, digits and spaces

        int numOfConstraints = 0;

        // Any space anywhere rejects the password outright, even after the trimmed length passes.
        if (text != null && text.trim().length() >= 6) {
            if (blank.matcher(text).find()) {
                return false;
            }

            if (uppercase.matcher(text).find()) {
                numOfConstraints++;
            }

            if (lowercase.matcher(text).find()) {
                numOfConstraints++;
            }

            if (digit.matcher(text).find()) {
                numOfConstraints++;
            }

            if (special.matcher(text).find()) {
                numOfConstraints++;
            }

            // Two classes are enough: "abcdef" scores 1 and fails, "abcde1" scores 2 and passes,
            // "Abc12!" scores 4 and passes.
            if (numOfConstraints > 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Second step of the chain, called from the initRegistration callback. A null token ends the
     * flow with an error; otherwise the current field values go to accounts.register with the
     * token.
     */
    private void onRegTokenReceived(String regToken) {

        if (regToken == null) {
            setLoadingVisible(false);
            CricketApp.getInstance().getGigyaHelper().logoutSession();
            ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
            errorDialogFragment.setMessage("Registration token not received.");
            errorDialogFragment.show(getSupportFragmentManager(), null);
        } else {
            registerAccount(firstNameField.getText().toString(), lastNameField.getText().toString(), emailField.getText().toString(), passwordField.getText().toString(), regToken);
        }
    }

    /**
     * Checks run in a fixed order (email, password length, password strength, first name, last
     * name), and only the first failure is shown. Registration starts only when all of them pass.
     */
    private void validateForm() {
        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();

        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        if (!AppUtils.isValidEmail(email)) {
            ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
            errorDialogFragment.setMessageResId(R.string.connect_validation_email);
            errorDialogFragment.show(getSupportFragmentManager(), null);
            return;
        }

        // Passwords longer than 30 characters fail here, and weak passwords fail below; both show
        // the same password_constraints message.
        if (!isPasswordLengthValid(password)) {
            ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
            errorDialogFragment.setMessageResId(R.string.password_constraints);
            errorDialogFragment.show(getSupportFragmentManager(), null);
            return;
        }

        if (!isPasswordStrong(password)) {
            ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
            errorDialogFragment.setMessageResId(R.string.password_constraints);
            errorDialogFragment.show(getSupportFragmentManager(), null);
            return;
        }

        if (firstName.trim().length() == 0) {
            ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
            errorDialogFragment.setMessageResId(R.string.connect_validation_firstname);
            errorDialogFragment.show(getSupportFragmentManager(), null);
            return;
        }

        if (lastName.trim().length() == 0) {
            ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
            errorDialogFragment.setMessageResId(R.string.connect_validation_lastname);
            errorDialogFragment.show(getSupportFragmentManager(), null);
            return;
        }


        startRegistration();
    }

    /**
     * Shows the loader, then asks Gigya for a registration token. Each callback outcome either
     * continues to onRegTokenReceived or hides the loader.
     */
    private void startRegistration() {
        setLoadingVisible(true);

        GigyaCallback<GigyaApiResponse> gsCallback = new GigyaCallback<GigyaApiResponse>() {
            @Override
            public void onSuccess(GigyaApiResponse gigyaApiResponse) {

                AppUtils.log("GSResponse = %s", gigyaApiResponse.toString());

                // The regToken is taken from the data JSON of a GigyaError built from the success
                // response, not from the response object directly.
                GigyaError gigyaError = GigyaError.fromResponse(gigyaApiResponse);

                String regToken = null;
                try {
                    JSONObject jsonObject = new JSONObject(gigyaError.getData());
                    regToken = jsonObject.getString("regToken");
                    onRegTokenReceived(regToken);
                } catch (JSONException e) {
                    AppUtils.log(TAG, e.toString());
                    // A missing regToken key or unparsable data raises JSONException, which is
                    // treated the same as receiving no token.
                    onRegTokenReceived(null);
                }

            }

            @Override
            public void onError(GigyaError gigyaError) {
                setLoadingVisible(false);
                showInitError(gigyaError);

            }

            @Override
            public void onOperationCanceled() {
                super.onOperationCanceled();
                setLoadingVisible(false);
            }
        };
        String apiMethod = "accounts.initRegistration";
        Gigya gsapi = CricketApp.getGigyaHelper().getGSAPI();
        HashMap<String, Object> params = new HashMap<>();
        params.put("apiKey", GigyaHelper.getGigyaApiKey());
        gsapi.send(apiMethod, params, gsCallback);
    }

    /**
     * The numeric ids 0, 1 and 2 given to the spans are the linkId values that onSpanClick
     * switches on, so the two must be changed together.
     */
    private void setupTermsLinks() {
        ClickableTextView.LinkSpan privacyLinkSpec = new ClickableTextView.LinkSpan("Privacy Policy", 1,
                SocialConnectEmailSignUpActivity.this);

        ClickableTextView.LinkSpan collectionLinkSpec = new ClickableTextView.LinkSpan(
                "Collection Statement", 2,
                SocialConnectEmailSignUpActivity.this);
        ClickableTextView.LinkSpan termsLinkSpec = new ClickableTextView.LinkSpan("Terms & Conditions", 0,
                SocialConnectEmailSignUpActivity.this);

        List<ClickableTextView.LinkSpan> specs = new ArrayList<ClickableTextView.LinkSpan>();
        specs.add(termsLinkSpec);
        specs.add(privacyLinkSpec);
        specs.add(collectionLinkSpec);

        ClickableTextView tv = (ClickableTextView) findViewById(R.id.txt_agree_tc);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setLinkText(getResources().getString(R.string.connect_agree_terms), specs, getResources().getColor(R.color.color_charcoal_black));
    }

    /**
     * Tints the header, the four field icons and the submit button with the current theme colours.
     */
    private void applyThemeColors() {

        int headerColor = CricketApp.getThemeManager().getPrimaryColor();
        View view = findViewById(R.id.header);
        view.setBackgroundColor(headerColor);

        ImageView imgFirstname = (ImageView) findViewById(R.id.img_name);
        imgFirstname.setImageResource(R.drawable.img_user_white);
        imgFirstname.clearColorFilter();
        // The icons are white drawables, and MULTIPLY by the primary colour turns white pixels
        // into that colour, so the icon shows in the theme colour.
        imgFirstname.setColorFilter(CricketApp.getThemeManager().getPrimaryColor(), PorterDuff.Mode.MULTIPLY);

        ImageView imgLastName = (ImageView) findViewById(R.id.img_last_name);
        imgLastName.setImageResource(R.drawable.img_user_white);
        imgLastName.clearColorFilter();
        imgLastName.setColorFilter(CricketApp.getThemeManager().getPrimaryColor(), PorterDuff.Mode.MULTIPLY);

        ImageView imgPwd = (ImageView) findViewById(R.id.img_pwd);
        imgPwd.setImageResource(R.drawable.img_lock_white);
        imgPwd.clearColorFilter();
        imgPwd.setColorFilter(CricketApp.getThemeManager().getPrimaryColor(), PorterDuff.Mode.MULTIPLY);

        ImageView imgEmail = (ImageView) findViewById(R.id.img_email);
        imgEmail.setImageResource(R.drawable.img_email_white);
        imgEmail.clearColorFilter();
        imgEmail.setColorFilter(CricketApp.getThemeManager().getPrimaryColor(), PorterDuff.Mode.MULTIPLY);

        ButtonStyler.applyColor(this, findViewById(R.id.btn_submit), CricketApp.getThemeManager().getHighlightColor());
    }

    /**
     * Handles the submit button, the two text links and the terms checkbox. Checkbox clicks fall
     * through to default and only toggle the box.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                EditText[] viewList = new EditText[]{firstNameField, lastNameField, emailField, passwordField};
                // Whitespace-only fields count as empty, and the terms box must be ticked before
                // any further validation runs.
                if (!areAllFilled(viewList) || !termsCheckBox.isChecked()) {
                    AppUtils.showMessage(this, R.string.connect_validation);
                    return;
                }

                validateForm();

                break;
            case R.id.txt_terms_conditions:
                Analytics.getInstance().trackPage("app/connect/terms-conditions");
                WebViewActivity.start(this, getResources().getString(
                        R.string.terms_and_conditions_title), "https://www.sportsapp.example/terms-conditions?mode=wv", false);
                break;
            case R.id.txt_faq:
                WebViewActivity.start(this, getString(R.string.title_faq),
                        "https://support.sportsapp.example/hc/en-us", false);
                break;
            default:
                break;
        }
    }

    /**
     * Binds the form views and wires click listeners. The terms links and theme colours are
     * applied after setContentView because both look up views by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_social_connect_email_sign_up);

        getSupportActionBar().hide();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        firstNameField = (EditText) findViewById(R.id.edit_firstname);
        lastNameField = (EditText) findViewById(R.id.edit_lastname);
        emailField = (EditText) findViewById(R.id.edit_email);
        passwordField = (EditText) findViewById(R.id.edit_password);
        // The typeface is set before the password transformation so the masked field uses the same
        // default font as the other fields.
        passwordField.setTypeface(Typeface.DEFAULT);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());

        submitButton = (OMButton) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        termsCheckBox = (CheckBox) findViewById(R.id.chk_tc);
        termsCheckBox.setOnClickListener(this);

        setupTermsLinks();
        applyThemeColors();

    }

    /**
     * Reports an initRegistration failure using the error's code and localized message, after
     * ending the Gigya session.
     */
    private void showInitError(GigyaError gigyaError) {

        CricketApp.getInstance().getGigyaHelper().logoutSession();
        ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
        String message = SocialConnectHelper.createMessageText(gigyaError.getErrorCode(), gigyaError.getLocalizedMessage(), this);
        errorDialogFragment.setMessage(message);
        errorDialogFragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Launches this screen, passing the connect mode as its enum name string under the "mode"
     * extra.
     */
    public static void start(Context ctx, SocialConnectActivity.ConnectMode mode) {
        Intent intent = new Intent(ctx, SocialConnectEmailSignUpActivity.class);
        intent.putExtra("mode", mode.name());
        ctx.startActivity(intent);
    }

    /**
     * Returns false as soon as one field trims to an empty string, so "  " counts as unfilled; an
     * empty array returns true.
     */
    private boolean areAllFilled(EditText[] elements) {

        for (int i = 0; i < elements.length; i++) {
            if (elements[i].getText().toString().trim().length() <= 0)
                return false;
        }

        return true;
    }

    /**
     * Opens the legal page matching the span id set in setupTermsLinks and tracks a page view for
     * it; unknown ids do nothing.
     */
    @Override
    public void onSpanClick(int linkId, String linkText) {

        switch (linkId) {
            case 0:
                openWebPage(getResources().getString(
                        R.string.terms_and_conditions_title),
                        "https://www.sportsapp.example/terms-conditions?mode=wv", false);
                Analytics.getInstance().trackPage("app/connect/terms-conditions");
                break;
            case 1:
                openWebPage(getResources().getString(R.string.privacy_policy_title),
                        "https://www.sportsapp.example/privacy?mode=wv", false);
                Analytics.getInstance().trackPage("app/connect/privacy-policy");
                break;
            case 2:
                openWebPage(getResources().getString(R.string.collection_statement_title),
                        "https://www.sportsapp.example/collection-statement?mode=wv", false);
                Analytics.getInstance().trackPage("app/connect/collection-statement");
                break;
            default:
                break;
        }
    }

    private void openWebPage(String title, String url, boolean showBack) {
        WebViewActivity.start(this, title, url, false);
    }

    /**
     * Shows a single-message alert with an OK button. The message is either a literal string or a
     * string resource id, and it survives recreation through the saved state.
     */
    @Instrumented
    public static class ErrorDialogFragment extends DialogFragment implements TraceFieldInterface {

        private Trace trace;

        private int messageResId;

        private String message;

        public void setMessageResId(int resId) {
            this.messageResId = resId;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // After recreation the fields set before show() are gone, so they are restored from
            // the bundle written in onSaveInstanceState.
            if (savedInstanceState != null) {
                message = savedInstanceState.getString("message");
                messageResId = savedInstanceState.getInt("messageResId");
            }
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);
            // A literal message takes precedence; the resource id is used only when no string
            // message was set.
            if (message == null) {
                builder.setMessage(messageResId)
                        .setPositiveButton(R.string.connect_ok, null);
            } else {
                builder.setMessage(message)
                        .setPositiveButton(R.string.connect_ok, null);
            }
            // Create the AlertDialog object and return it
            return builder.create();
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString("message", message);
            outState.putInt("messageResId", messageResId);
        }

        /**
         * Stores the trace object handed in through TraceFieldInterface.
         */
        @Override
        public void _nr_setTrace(Trace trace) {
            this.trace = trace;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onStop() {
            super.onStop();
        }
    }

    /**
     * Third step: parses the accounts.register response. An errorCode of 0 stores the user id and
     * completes sign-in; any other code shows the server's error details.
     */
    private void handleRegisterResponse(GigyaApiResponse gsResponse) {
        final String firstName = firstNameField.getText().toString();
        final String lastName = lastNameField.getText().toString();
        final String email = emailField.getText().toString();
        final String password = passwordField.getText().toString();


        try {
            JSONObject responseJson = new JSONObject(gsResponse.asJson());
            String avsId = null;
            JSONObject dataJsonObj = responseJson.optJSONObject("data");
            if (dataJsonObj != null) {
                avsId = dataJsonObj.optString("avsID", null);
            }

            //if no avsID is available, fall back to the email
            final String userId = avsId == null ? email : avsId;

            // The user id is chosen before the error code is checked, as avsID from the response's
            // data object if present, otherwise the typed email.
            int errorCode = gsResponse.getErrorCode();
            if (errorCode == 0) { // success

                SessionStore sessionStore = SessionStore.getInstance(CricketApp.getInstance());
                sessionStore.setUid(userId);

                setLoadingVisible(false);

                // The app config is refreshed once the user id is stored and before the session
                // details are saved.
                CricketApp.getAppConfig().refresh();

                completeSignIn(gsResponse, email, password, firstName, lastName, avsId, userId);
            } else { //if there was an error show the error in a dialog

                setLoadingVisible(false);

                CricketApp.getInstance().getGigyaHelper().logoutSession();
                ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
                String message = SocialConnectHelper.createMessageText(gsResponse.getErrorCode(), gsResponse.getErrorDetails(), this);
                errorDialogFragment.setMessage(message);
                errorDialogFragment.show(getSupportFragmentManager(), null);
            }
        } catch (JSONException je) {
            AppUtils.log(TAG, je.toString());
            showRegistrationFailure();
        } catch (Exception e) {
            AppUtils.log(TAG, e.toString());
            showRegistrationFailure();
        }
    }

    /**
     * Fallback failure used when the register response cannot be processed; it hides the loader,
     * logs out and shows a fixed message.
     */
    private void showRegistrationFailure() {
        setLoadingVisible(false);
        CricketApp.getInstance().getGigyaHelper().logoutSession();
        ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
        errorDialogFragment.setMessage("Registration could not be completed.");
        errorDialogFragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Only an upper bound is checked here: 30 characters passes and 31 fails. The minimum length
     * is enforced in isPasswordStrong.
     */
    private boolean isPasswordLengthValid(String password) {
        if (password.length() <= 30) {
            return true;
        }
        return false;
    }

    /**
     * Persists everything the rest of the app reads for a signed-in user, then closes the screen.
     */
    private void completeSignIn(GigyaApiResponse gsResponse, String email, String password, String firstName, String lastName, String avsId, String userId) {
        SessionStore sessionStore = SessionStore.getInstance(this);

        sessionStore.saveAccount(email,
                CricketApp.getGigyaHelper().getUid(gsResponse),
                CricketApp.getGigyaHelper().getSignitureTimestamp(gsResponse));

        String sessionSecret = CricketApp.getGigyaHelper().getSessionSecret();
        String sessionToken = CricketApp.getGigyaHelper().getSessionToken();
        long expire = CricketApp.getGigyaHelper().getExpirationTime();

        // The Gigya session is created from the helper's secret, token and expiry before the same
        // three values are written to SessionStore.
        CricketApp.getGigyaHelper().createSession(sessionSecret, sessionToken, expire);

        sessionStore.saveSession(sessionToken, sessionSecret, expire);
        sessionStore.saveCredentials(email, password);
        sessionStore.saveEmailProfile(email, firstName, lastName, null, true);

        // Builds a display name: "Ann" and "Lee" give "Ann Lee", while "Ann" with an empty last
        // name gives "Ann " with its trailing space.
        StringBuffer nameBuffer = new StringBuffer("");
        if (!TextUtils.isEmpty(firstName))
            nameBuffer.append(firstName + " ");
        if (!TextUtils.isEmpty(lastName))
            nameBuffer.append(lastName);
        sessionStore.saveNames("", nameBuffer.toString());

        // When there is no avsID the stored user id is the email, so it is also written to
        // SocialConnectStore.
        if (avsId == null) {
            SocialConnectStore.saveUserId(userId);
        }


        finish();

    }

    /**
     * Sends the form values and regToken to accounts.register with finalizeRegistration set, so
     * success should produce a session that completeSignIn can store.
     */
    private void registerAccount(final String firstName, String lastName, final String email, final String password, String regToken) {
        GigyaCallback gsCallback = new GigyaCallback<GigyaApiResponse>() {
            @Override
            public void onSuccess(GigyaApiResponse gsResponse) {
                handleRegisterResponse(gsResponse);
            }


            @Override
            public void onError(GigyaError gigyaError) {
                showRegistrationError(gigyaError);
            }

            @Override
            public void onOperationCanceled() {
                super.onOperationCanceled();
                setLoadingVisible(false);
            }

        };

        String apiMethod = "accounts.register";
        Gigya gsapi = CricketApp.getGigyaHelper().getGSAPI();
        HashMap<String, Object> params = new HashMap<>();
        params.put("regSource", "example.sportsapp");
        params.put("regToken", regToken);

        params.put("email", email);
        params.put("password", password);
        params.put("finalizeRegistration", true);

        HashMap<String, Object> profileObject = new HashMap<>();
        profileObject.put("firstName", firstName);
        profileObject.put("lastName", lastName);

        Gson jsonBuilder = new Gson();

        // Profile and data are sent as JSON strings; with Gson these come out as an object with
        // firstName and lastName keys, and as {"terms":true}.
        String profile = GsonInstrumentation.toJson(jsonBuilder, profileObject);

        params.put("profile", profile);

        HashMap<String, Object> dataObject = new HashMap<>();
        dataObject.put("terms", true);
        String data = GsonInstrumentation.toJson(jsonBuilder, dataObject);
        params.put("data", data);

        // Asks the server to return profile, data, identities and emails with the register
        // response.
        params.put("include", "profile, data,  identities-all, emails");

        gsapi.send(apiMethod, params, gsCallback);

    }

    /**
     * Reports an accounts.register transport or API error with its code and localized message,
     * after hiding the loader and ending the Gigya session.
     */
    private void showRegistrationError(GigyaError gigyaError) {
        setLoadingVisible(false);
        CricketApp.getInstance().getGigyaHelper().logoutSession();
        ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
        String message = SocialConnectHelper.createMessageText(gigyaError.getErrorCode(), gigyaError.getLocalizedMessage(), this);
        errorDialogFragment.setMessage(message);
        errorDialogFragment.show(getSupportFragmentManager(), null);
    }


}
