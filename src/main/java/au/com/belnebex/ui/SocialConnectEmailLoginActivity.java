/*
 * Runs the email-and-password login step of the social connect flow, plus a dialog for requesting
 * a password reset. The connect button checks the input, then sends accounts.login through the
 * Gigya instance held by GigyaHelper. On success it installs the returned session and fetches
 * account info. It then stores the uid, credentials, names and session tokens in SessionStore,
 * requests socialize.getUserInfo and finishes with RESULT_OK. Login or account-info errors log out
 * the Gigya session and show a dialog built from the error code, while the nested dialog fragment
 * sends accounts.resetPassword and reports the outcome in an alert.
 */
package au.com.belnebex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.log.Logger;

import au.com.belnebex.Analytics;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.SocialConnectStore;
import au.com.belnebex.prefs.SessionStore;
import au.com.belnebex.social.GigyaHelper;
import au.com.belnebex.social.GigyaResponse;
import au.com.belnebex.social.SocialConnectHelper;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.BitmapUtils;
import au.com.belnebex.util.ButtonStyler;

import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.GigyaCallback;
import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.session.SessionInfo;
import com.google.gson.Gson;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.tracing.Trace;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import errors.ErrorCallback;

/**
 * Email Login screen of the Social Connect process.
 */
@Instrumented
public class SocialConnectEmailLoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SocialConnectEmailLoginActivity.class.getSimpleName();

    private EditText emailField;
    private EditText passwordField;
    /**
     * Parsed from the "mode" intent extra in onCreate and passed on unchanged when the user
     * switches to the sign-up screen.
     */
    private SocialConnectActivity.ConnectMode mode;

    /**
     * Static so the reset callbacks, which only hold a Context, can call it; errorCode is used as
     * a string resource id, and the OK button has no listener, so it only dismisses.
     */
    private static void showMessage(int errorCode, Context ctx) {
        AlertDialog.Builder alert = new AlertDialog.Builder(ctx, R.style.dialog);
        alert.setMessage(errorCode);
        alert.setPositiveButton(android.R.string.ok, null);
        alert.create().show();
    }

    /**
     * Hands RESULT_OK with an empty Intent back to the activity that called start, which launched
     * this screen through startActivityForResult.
     */
    private void finishWithResult() {
        this.setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    /**
     * Validates locally before any network call, so only one error dialog appears per tap; only
     * when both checks pass is a progress indicator shown and accounts.login sent.
     */
    private void attemptLogin() {
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        if (!AppUtils.isValidEmail(email)) {
            SocialConnectEmailSignUpActivity.ErrorDialogFragment dlgError = new SocialConnectEmailSignUpActivity.ErrorDialogFragment();
            dlgError.setMessageResId(R.string.connect_validation_email);
            dlgError.show(getSupportFragmentManager(), null);
        } else if (password.length() < 6 || password.length() > 30) {
            SocialConnectEmailSignUpActivity.ErrorDialogFragment dlgError = new SocialConnectEmailSignUpActivity.ErrorDialogFragment();
            dlgError.setMessageResId(R.string.connect_validation_password);
            dlgError.show(getSupportFragmentManager(), null);
        } else {
            // The progress indicator shown here is hidden by handleLoginError, by either cancel
            // callback, or by handleLoginResponse.
            setProgressVisible(true);
            // Captured as final so the login callback can install the returned session on this
            // same instance.
            final Gigya gs = CricketApp.getGigyaHelper().getGSAPI();
            GigyaCallback responseHandler = new GigyaCallback<GigyaApiResponse>() {

                @Override
                public void onError(GigyaError gigyaError) {
                    handleLoginError(gigyaError);
                }

                @Override
                public void onOperationCanceled() {
                    super.onOperationCanceled();
                    setProgressVisible(false);

                }

                @Override
                public void onSuccess(GigyaApiResponse response) {
                    // The session from the login response's sessionInfo field is installed before
                    // account info is requested; only then is the account-info response checked
                    // and saved.
                    gs.setSession(response.getField("sessionInfo", SessionInfo.class));
                    CricketApp.getGigyaHelper().getAccountInfo(new GigyaHelper.AccountHandler() {

                        @Override
                        public void onFailure(GigyaError gigyaError) {
                            handleLoginError(gigyaError);

                        }

                        @Override
                        public void onOperationCancelled() {
                            setProgressVisible(false);

                        }

                        @Override
                        public void onSuccess(GigyaApiResponse response) {
                            // 409001: account already registered, still a valid login
                            if (response.getErrorCode() == 0 || response.getErrorCode() == 409001) {
                                handleLoginResponse(response);
                            }

                        }

                    });


                }
            };

            // The null check runs after the callback is built but before anything is sent, and it
            // hides the progress indicator itself because no callback will ever fire.
            if (gs == null) {
                Logger.error(TAG, "GSAPI is null");
                setProgressVisible(false);
                return;
            }

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("loginID", email);
            params.put("password", password);
            // Asks the server to include profile, data and all identities in the response; the
            // string is passed exactly as written.
            params.put("include", "profile, data,  identities-all");

            // A failure to send is only logged at debug level.
            try {
                gs.send("accounts.login", params, responseHandler);
            } catch (Exception e) {
                Logger.debug(TAG, e.toString());
            }

        }
    }

    /**
     * Prefills the dialog with whatever is in the email field, even text that is not a valid
     * email, and gives it this activity as the context for its result alerts.
     */
    private void showResetPasswordDialog() {
        ResetPasswordDialog dlgReset = ResetPasswordDialog.newInstance(emailField.getText().toString());
        dlgReset.setContext(this);
        dlgReset.show(getSupportFragmentManager(), "resetPasswordDialog");
    }

    /**
     * Last step of a successful login, run from saveSession. Every path except cancellation ends
     * in finishWithResult, including a missing Gigya instance, a server error and a send
     * exception, so the login is kept even if this lookup fails.
     */
    private void fetchUserInfo() {

        if (CricketApp.getGigyaHelper().getGSAPI() == null) {
            Logger.error(TAG, "GSAPI is null");
            finishWithResult();
            return;
        }

        GigyaCallback responseHandler = new GigyaCallback<GigyaApiResponse>() {

            @Override
            public void onError(GigyaError gigyaError) {
                setProgressVisible(false);
                finishWithResult();
            }

            @Override
            public void onOperationCanceled() {
                super.onOperationCanceled();
                setProgressVisible(false);

            }

            @Override
            public void onSuccess(GigyaApiResponse response) {

                // Only responses with error code 0 are passed to GigyaHelper.receivedResponse; the
                // screen finishes either way.
                if (response.getErrorCode() == 0) {
                    CricketApp.getGigyaHelper().receivedResponse(response);
                }
                finishWithResult();


            }
        };

        try {
            Gigya gs = CricketApp.getGigyaHelper().getGSAPI();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("include", "profile, data,  identities-all");
            gs.send("socialize.getUserInfo", params, responseHandler);

        } catch (Exception e) {
            Logger.error(TAG, "GSAPI SEND REQUEST to Reset PWD is faiiled");
            finishWithResult();
        }
    }

    /**
     * Tints the header, the links, the separator, the reset link and its arrow drawable, both
     * field icons and both buttons with the app theme's primary colour.
     */
    private void applyTheme() {
        int colorInt = CricketApp.getAppTheme().getPrimaryColor();
        findViewById(R.id.header).setBackgroundColor(colorInt);
        ((TextView) findViewById(R.id.txt_terms_conditions)).setTextColor(colorInt);
        findViewById(R.id.hiphen).setBackgroundColor(colorInt);
        ((TextView) findViewById(R.id.txt_faq)).setTextColor(colorInt);


        TextView txt_reset = ((TextView) findViewById(R.id.txt_reset));
        txt_reset.setTextColor(colorInt);
        txt_reset.setCompoundDrawablesWithIntrinsicBounds(BitmapUtils.getTintedDrawable(this, R.drawable.img_connect_arrow_white,
                colorInt), null, null, null);
        ImageView img_pwd = (ImageView) findViewById(R.id.img_pwd);
        img_pwd.setImageResource(R.drawable.img_lock_white);
        // Any earlier filter is cleared first. MULTIPLY on a white icon gives exactly the theme
        // colour, because each white channel is 255 and multiplying by it leaves the colour's
        // channel unchanged.
        img_pwd.clearColorFilter();
        img_pwd.setColorFilter(CricketApp.getAppTheme().getPrimaryColor(), PorterDuff.Mode.MULTIPLY);

        ImageView img_email = (ImageView) findViewById(R.id.img_email);
        img_email.setImageResource(R.drawable.img_email_white);
        img_email.clearColorFilter();
        img_email.setColorFilter(CricketApp.getAppTheme().getPrimaryColor(), PorterDuff.Mode.MULTIPLY);


        ButtonStyler.applyColor(this, findViewById(R.id.btn_create_account), CricketApp.getAppTheme().getPrimaryColor());
        ButtonStyler.applyColor(this, findViewById(R.id.btn_connect), CricketApp.getAppTheme().getPrimaryColor());


    }

    /**
     * Public so ResetPasswordDialog can show the same email validation error through its host
     * activity after dismissing itself.
     */
    public void showEmailError() {
        SocialConnectEmailSignUpActivity.ErrorDialogFragment dlgError = new SocialConnectEmailSignUpActivity.ErrorDialogFragment();
        dlgError.setMessageResId(R.string.connect_validation_email);
        dlgError.show(getSupportFragmentManager(), null);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_connect:
                attemptLogin();
                break;
            case R.id.txt_reset:
                showResetPasswordDialog();
                break;
            // Replaces this screen with sign-up, keeping the same mode, and finishes so that Back
            // does not return here.
            case R.id.btn_create_account:
                SocialConnectEmailSignUpActivity.start(this, this.mode);
                finish();
                break;
            case R.id.txt_terms_conditions:
                WebViewActivity.start(this, getResources().getString(R.string.terms_and_conditions_title),
                        "https://www.sportsapp.example/terms-conditions?mode=wv", false);
                // Only the terms page is recorded as an analytics page view; the FAQ link is not
                // tracked.
                Analytics.getInstance().trackPage("app/connect/terms-conditions");
                break;
            case R.id.txt_faq:
                WebViewActivity.start(this, getString(R.string.title_faq),
                        "https://support.sportsapp.example/hc/en-us", false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_connect_email_login);

        getSupportActionBar().hide();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        emailField = (EditText) findViewById(R.id.edit_email);
        passwordField = (EditText) findViewById(R.id.edit_password);
        // Keeps the password field in the default typeface so it matches the email field, while
        // the transformation method masks the characters.
        passwordField.setTypeface(Typeface.DEFAULT);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());

        // Enum.valueOf throws if the extra is missing (NullPointerException) or names no
        // ConnectMode constant (IllegalArgumentException), so this screen must be opened through
        // start.
        mode = SocialConnectActivity.ConnectMode.valueOf(getIntent().getStringExtra("mode"));

        findViewById(R.id.btn_connect).setOnClickListener(this);
        findViewById(R.id.txt_reset).setOnClickListener(this);
        findViewById(R.id.btn_create_account).setOnClickListener(this);
        findViewById(R.id.txt_terms_conditions).setOnClickListener(this);
        findViewById(R.id.txt_faq).setOnClickListener(this);
        // Runs after setContentView, because it looks up the header, the links, the icons and both
        // buttons by id.
        applyTheme();

    }

    /**
     * Static and given an explicit Context because it is called from ResetPasswordDialog. A server
     * response with error code 0 shows the confirmation, while any other code or an error callback
     * shows the reset error message.
     */
    private static void resetPassword(String email, final Context ctx) {
        GigyaCallback responseHandler = new GigyaCallback<GigyaApiResponse>() {
            @Override
            public void onError(GigyaError gigyaError) {
                showMessage(R.string.resetpassword_error, ctx);
            }

            @Override
            public void onSuccess(GigyaApiResponse response) {
                showMessage(
                        (response.getErrorCode() == 0) ? R.string.resetpassword_confirm
                                : R.string.resetpassword_error, ctx);
            }
        };

        Gigya gs = CricketApp.getGigyaHelper().getGSAPI();

        // With no Gigya instance the method returns after logging, and no alert is shown to the
        // user.
        if (gs == null) {
            Logger.error(TAG, "GSAPI is null");
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("loginID", email);

        try {
            gs.send("accounts.resetPassword", params, responseHandler);
        } catch (Exception e) {
            AppUtils.log(TAG, "GSAPI SEND REQUEST to Reset PWD is faiiled");
        }
    }

    protected void onContextReady(Context ctx) {

    }

    /**
     * Passes the mode by its enum name, which onCreate turns back into a ConnectMode with valueOf,
     * and starts this screen for a result with request code 2.
     */
    public static void start(Activity activity, SocialConnectActivity.ConnectMode mode) {
        Intent i = new Intent(activity, SocialConnectEmailLoginActivity.class);
        i.putExtra("mode", mode.name());
        activity.startActivityForResult(i, 2);
    }

    @Override
    public void onError(ErrorCallback error) {
        // Hides the progress indicator after the base activity has handled the error.
        super.onError(error);
        setProgressVisible(false);
    }

    /**
     * Reparses the raw response JSON with Gson into GigyaResponse only to read data.avsID. The
     * stored uid is the avsID when present, otherwise the typed email: avsID "A1" stores "A1", and
     * no avsID stores the email. The order is: uid saved, progress hidden, logged-in flag set,
     * then saveSession; a JSONException is only logged, and none of those steps run.
     */
    private void handleLoginResponse(GigyaApiResponse response) {
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        String avsId = null;

        try {
            final JSONObject data = new JSONObject(response.asJson().toString());
            // Gson is called through New Relic's instrumentation wrappers rather than directly.
            GigyaResponse rs = GsonInstrumentation.fromJson(new Gson(), JSONObjectInstrumentation.toString(data), GigyaResponse.class);
            if (rs != null && rs.getData() != null && rs.getData().getAvsID() != null) {
                avsId = rs.getData().getAvsID();
            }
            String gsId = avsId == null ? email : avsId;
            SessionStore.getInstance(CricketApp.getAppContext()).setUid(gsId);

            setProgressVisible(false);
            CricketApp.getAuthManager().setLoggedIn(true);

            // Logged in OK
            saveSession(response, email, password, avsId, gsId);

        } catch (JSONException e) {
            AppUtils.log(TAG, e.toString());

        }

    }

    /**
     * Ends the Gigya session before showing the error. This also covers the case where login
     * succeeded and the session was installed but the account-info request then failed.
     */
    private void handleLoginError(GigyaError gigyaError) {
        setProgressVisible(false);
        CricketApp.getGigyaHelper().logoutSession();

        SocialConnectEmailSignUpActivity.ErrorDialogFragment dlgError = new SocialConnectEmailSignUpActivity.ErrorDialogFragment();
        dlgError.setMessage(SocialConnectHelper.createMessageText(gigyaError.getErrorCode(),
                gigyaError.getLocalizedMessage(), SocialConnectEmailLoginActivity.this));
        dlgError.show(getSupportFragmentManager(), null);

    }


    /**
     * Stores the account (email, uid and signature timestamp from the response), then the session
     * token, secret and expiration, then names, email profile and credentials. It then rebuilds
     * the Gigya session from those same values and finally calls fetchUserInfo, which closes the
     * screen.
     */
    private void saveSession(GigyaApiResponse response, String email, String password, String avsId, String userId) {

        // Save credentials locally
        SessionStore sessionStore = SessionStore.getInstance(this);
        sessionStore.saveAccount(email, CricketApp.getGigyaHelper().getUid(response),
                CricketApp.getGigyaHelper().getSignitureTimestamp(response));
        sessionStore.saveSession(CricketApp.getGigyaHelper().getSessionToken(), CricketApp.getGigyaHelper()
                .getSessionSecret(), CricketApp.getGigyaHelper().getExpirationTime());
        String firstName = GigyaHelper.getFirstName(null, response);
        String lastName = GigyaHelper.getLastName(null, response);
        // Builds a display name from whichever parts exist: "Ann" and "Lee" give "Ann Lee", only
        // "Ann" gives "Ann " with a trailing space, and only "Lee" gives "Lee".
        StringBuffer determinedName = new StringBuffer();
        if (!TextUtils.isEmpty(firstName)) {
            determinedName.append(firstName + " ");
        }
        if (!TextUtils.isEmpty(lastName)) {
            determinedName.append(lastName);
        }
        String dfree = "";
        sessionStore.saveNames(dfree, determinedName.toString());
        sessionStore.saveEmailProfile(email, firstName, lastName, null, true);
        sessionStore.saveCredentials(email, password);
        CricketApp.getGigyaHelper().createSession(CricketApp.getGigyaHelper().getSessionSecret(),
                CricketApp.getGigyaHelper().getSessionToken(), CricketApp.getGigyaHelper().getExpirationTime());

        // With no avsID, userId is the email chosen in handleLoginResponse, so that email is what
        // SocialConnectStore saves.
        if (avsId == null) {
            SocialConnectStore.saveUserId(userId);
        }

        fetchUserInfo();
    }

    /**
     * Dialog asking for the email to reset. It implements New Relic's TraceFieldInterface so the
     * agent can hand it a Trace, and it uses itself as the listener for both buttons.
     */
    @Instrumented
    public static class ResetPasswordDialog extends DialogFragment implements DialogInterface.OnClickListener,
            TraceFieldInterface
    {
        /**
         * Set through setContext; when present it is used instead of getActivity() as the context
         * for the reset alerts.
         */
        private Context context;

        /**
         * Created in createView, then used by onClick to read the email field.
         */
        private ViewFinder form;

        private Trace trace;

        /**
         * Keeps the email in the fragment's arguments bundle, so it is still available when
         * Android recreates the fragment.
         */
        public static ResetPasswordDialog newInstance(String user) {
            ResetPasswordDialog frg = new ResetPasswordDialog();
            Bundle args = new Bundle();
            args.putString("email", user);
            frg.setArguments(args);
            return frg;
        }

        /**
         * Prefills the field only when the given email is non-empty; otherwise the layout's own
         * content stays.
         */
        private View createView() {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_resetpassword, null);
            form = new ViewFinder(view);
            String s = getArguments().getString("email");
            if (!TextUtils.isEmpty(s)) {
                form.find(R.id.edit_email).setText(s);
            }
            return view;
        }

        public void setContext(Context ctx) {
            this.context = ctx;
        }

        @Override
        public void _nr_setTrace(Trace trace) {
            this.trace = trace;
        }

        /**
         * -1 is DialogInterface.BUTTON_POSITIVE, so Cancel (-2) does nothing here beyond the
         * dialog's normal dismissal. A valid email starts the reset. An invalid one dismisses the
         * dialog and asks the host, cast to this activity, to show the email error when the
         * fragment is still attached.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == -1) {
                String email = form.find(R.id.edit_email).as(TextView.class)
                        .getText().toString();
                if (AppUtils.isValidEmail(email)) {
                    resetPassword(email, context != null ? context : getActivity());
                } else {
                    dismiss();
                    SocialConnectEmailLoginActivity parentActivity = (SocialConnectEmailLoginActivity)getActivity();
                    if (parentActivity != null) parentActivity.showEmailError();

                }
            }
        }

        /**
         * Builds the dialog view from createView on each call, so the email field is filled again
         * from the arguments.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity(), R.style.dialog);
            builder.setTitle(R.string.resetpassword_title);
            builder.setView(createView());
            builder.setPositiveButton(android.R.string.ok, this);
            builder.setNegativeButton(android.R.string.cancel, this);
            return builder.create();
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
}
