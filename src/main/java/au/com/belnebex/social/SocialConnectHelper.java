/*
 * Signs users in and registers them through the Gigya SDK with Facebook, Google Plus and email
 * identities, then copies the resulting account, session and profile names into SessionStore and
 * pushes UI updates through SocialConnectListner. A social login first runs socialLogin and then
 * fetches account info. From there it either opens the link-email screen, completes a login, or,
 * on error code 206001, starts account verification using a regToken. That token is kept in
 * mRegsToken, and updateAccount and updateSessionInfo use it to set account info and finalize
 * registration before registerUsingGigya stores the user. The AuthManager pending flag stops a
 * second login or registration from running once one has completed, and getSocialConnectHelper
 * caches one shared helper per activity.
 */
package au.com.belnebex.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import au.com.belnebex.Analytics;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.SocialConnectStore;
import au.com.belnebex.prefs.SessionStore;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.SocialConnectActivity;
import au.com.belnebex.ui.SocialConnectEmailLoginActivity;
import au.com.belnebex.ui.SocialConnectEmailSignUpActivity;
import au.com.belnebex.ui.SocialConnectLinkEmailActivity;
import au.com.belnebex.util.AppUtils;

import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.GigyaCallback;
import com.gigya.android.sdk.GigyaLoginCallback;
import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.session.SessionInfo;
import com.google.gson.Gson;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.tracing.Trace;

import app.log.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class SocialConnectHelper {
    private static final String TAG = SocialConnectHelper.class.getSimpleName();

    /**
     * Callbacks the helper uses to report login state to the screen. Every flow calls them through
     * mListner with no null check, so a listener must be supplied through the constructor or
     * registerListener before any login or registration starts.
     */
    public interface SocialConnectListner {
        /**
         * Receives the Facebook nickname, or the full name when the nickname is empty, as resolved
         * by connectFacebookButtonWithResponse.
         */
        void connectFacebookButton(String name);

        void connectGooglePlusButton(String name);

        /**
         * Receives either the site email read from the stored response or the email passed into a
         * registration method.
         */
        void connectEmailButtonWithEmail(String name);

        void updateScreenText();

        /**
         * Called with true by connectSuccess and by onSuccessConnectToEmail once an account has
         * been saved to SessionStore.
         */
        void updateLoginUiState(boolean b);

        /**
         * Invoked at the end of every updateConnectButtons call, including the early returns taken
         * when auth is already pending.
         */
        void onUpdateConnectButtons();

        void onConnectSuccess();
    }

    /**
     * Notified by updateSessionInfo after finalizeRegistration returns a success callback,
     * whatever error code that response carries. It is not notified on error or cancel.
     */
    public interface SessionInfoCompleteListner {
        void onSessionInfoCompleted();
    }

    /**
     * Shared instance returned by getSocialConnectHelper. It is replaced whenever the requesting
     * activity differs from the one held in mWrActivity.
     */
    private static SocialConnectHelper mSHelper;
    private BaseActivity mActivity;
    private SocialConnectListner mListner;
    /**
     * Passed unchanged to the email login activity by loginEmail.
     */
    private SocialConnectActivity.ConnectMode mMode;
    /**
     * Holds the last account-info response from a social login or verification, so
     * resumeDialogStates can rebuild a register dialog from it.
     */
    private GigyaApiResponse mGSResponse;
    /**
     * Runs the delayed error dialogs. registerListener replaces it, and the no-argument Handler
     * binds to the calling thread's Looper, so both must run on such a thread.
     */
    private Handler mHandler;
    /**
     * Registration token parsed from a verification error. While it is null, updateAccount goes
     * straight to registerUsingGigya and updateSessionInfo returns without sending anything.
     */
    private String mRegsToken = null;
    /**
     * Names returned by the link-email screen in onActivityResult. When both are non-empty they
     * override the provider's names in updateFNameLName, onSuccessConnectToEmail and
     * updateAccount.
     */
    private String mFirstName = "";
    private String mLastName = "";
    /**
     * Read by resumeDialogStates to decide which register dialog to show.
     * processAccountVerification clears both once the link-email screen is started.
     */
    private boolean mShowFacebookDialog;
    private boolean mShowGooglePlusDialog;

    /**
     * Static, so every helper instance shares it, and each constructor overwrites it. Dialogs are
     * shown on whatever activity it still refers to, and the weak reference does not keep a
     * destroyed activity alive.
     */
    private static WeakReference<BaseActivity> mWrActivity;

    /**
     * Besides storing its arguments, this replaces the static weak activity, so the most recently
     * constructed helper decides where every helper's delayed dialogs appear.
     */
    public SocialConnectHelper(BaseActivity activity, SocialConnectListner listner, SocialConnectActivity.ConnectMode mode) {
        mActivity = activity;
        mListner = listner;
        mMode = mode;
        mWrActivity = new WeakReference<BaseActivity>(mActivity);
        mHandler = new Handler();
    }

    /**
     * For the account type "site", saves the given uid and email as credentials. For any other
     * type it saves the site email, uid and signature timestamp read from the response. Every
     * caller in this class passes a social type with null uid and email, so the else branch is the
     * one that runs.
     */
    private void connectSuccess(GigyaApiResponse response, String account, String uid, String email) {
        if (account.equalsIgnoreCase("site")) {
            SessionStore.getInstance(mActivity).saveCredentials(uid, email);
        } else {
            SessionStore.getInstance(mActivity).saveAccount(
                    GigyaHelper.getSiteEmail(response),
                    GigyaHelper.getUid(response),
                    CricketApp.getGigyaManager().getSignitureTimestamp(response));
        }
        Analytics.getInstance().track("app/subscribe/subscriber-login");
        // Runs after the analytics event, so the UI flips to logged-in only once the account has
        // been saved.
        mListner.updateLoginUiState(true);
    }

    /**
     * Checks whether the social account already carries an avsID in its data. If it does, the
     * account is treated as linked and the connection is completed without further input;
     * otherwise the link-email screen opens, pre-filled with the provider's nickname, email and
     * names.
     */
    private void connectToEmailLinkActivity(String nickname, boolean facebooklogin, String email, String firstName, String lastName, GigyaApiResponse data) {
        try {
            // Parses the response's JSON text and serializes it again for Gson. A JSONException
            // here is caught below, which hides the loading indicator and logs the error.
            JSONObject jsonObject = new JSONObject(data.asJson());

            GigyaResponse userDetails = GsonInstrumentation.fromJson(new Gson(), String.valueOf(jsonObject), GigyaResponse.class);

            // Defaults to an empty string rather than null so that the isEmpty check treats a
            // missing avsID and a blank one the same way.
            String avsId = "";
            if (userDetails != null && userDetails.getData() != null && userDetails.getData().getAvsID() != null) {
                avsId = userDetails.getData().getAvsID();
            }

            if (!TextUtils.isEmpty(avsId)) {
                // The avsID becomes the stored uid, and auth is marked pending before completion
                // so that later login and registration calls return early.
                SessionStore.getInstance(CricketApp.getAppContext()).setUid(avsId);
                mActivity.setLoadingVisible(false);
                CricketApp.getAuthManager().setPending(true);
                onSuccessConnectToEmail(data, avsId);
            } else {
                SocialConnectLinkEmailActivity.start(mActivity, nickname, facebooklogin, email, firstName, lastName);
            }
        } catch (JSONException e) {
            mActivity.setLoadingVisible(false);
            AppUtils.log(TAG, e.toString());
        }
    }

    /**
     * Maps known error codes to localized strings. Any other code is shown as its number followed
     * by the message when the code is positive. For example, code 5 with message "Bad" gives "5 |
     * Bad", while code 0 with the same message gives just "Bad". The literal codes are tested
     * before the GigyaHelper constants, so the first matching branch wins.
     */
    public static String createMessageText(final int code, final String message, final Context context) {
        StringBuilder sb = new StringBuilder();
        if (code == 403043) {
            sb.append(context.getResources().getString(R.string.err_identifier_exists));
        } else if (code == 403042 || code == 403047) {
            sb.append(context.getResources().getString(R.string.err_identifier_invalid));
        } else if (code == GigyaHelper.GIGYA_VALIDATION_ERROR) {
            sb.append(context.getResources().getString(R.string.err_identifier_validation));
        } else if (code == GigyaHelper.GIGYA_VALIDATION_ERROR_EMAIL_EXIST) {
            sb.append(context.getResources().getString(R.string.err_identifier_exists));
        } else if (code == 200001) {
            sb.append(context.getResources().getString(R.string.err_user_canceled));
        } else if (code == 500023) {
            sb.append(context.getResources().getString(R.string.err_no_google_account));
        } else {
            if (code > 0) {
                sb.append(code);
                sb.append(" | ");
            }
            sb.append(message);
        }
        return sb.toString();
    }

    /**
     * Returns the cached helper only while the static weak reference still points at this exact
     * activity. Otherwise it builds a new helper with a null listener and mode and runs init to
     * restore the session from shared preferences. Callers must then call registerListener before
     * starting any flow that reports to the listener.
     */
    public static SocialConnectHelper getSocialConnectHelper(BaseActivity activity) {
        if (mSHelper == null
                || mWrActivity == null
                || mWrActivity.get() != activity) {
            mSHelper = new SocialConnectHelper(activity, null, null);
            mSHelper.init();
        }
        return mSHelper;
    }

    /**
     * Completes a login when an email identity already exists. If auth is pending, it only
     * refreshes the buttons, passing a null type with dialogs off, and returns. Otherwise it
     * resolves the user id, stores it, marks auth pending and hands off to
     * onSuccessLoginUsingGigya.
     */
    private void loginWithGigya(final GigyaApiResponse response, final String account) {

        if (CricketApp.getAuthManager().isPending()) {
            updateConnectButtons(null, false);
            return;
        }

        try {

            JSONObject jsonObject = new JSONObject(response.asJson());

            GigyaResponse userDetails = GsonInstrumentation.fromJson(new Gson(), JSONObjectInstrumentation.toString(jsonObject), GigyaResponse.class);

            String avsId = null;
            if (userDetails != null && userDetails.getData() != null && userDetails.getData().getAvsID() != null) {
                avsId = userDetails.getData().getAvsID();
            }

            String email = GigyaHelper.getSiteEmail(response);


            // The avsID, when present, replaces the site email as the id. For example, avsID "A1"
            // with site email "x@y" stores "A1". A null avsID keeps "x@y", and
            // onSuccessLoginUsingGigya then also records it in SocialConnectStore.
            if (avsId != null) {
                email = avsId;
            }
            SessionStore.getInstance(CricketApp.getAppContext()).setUid(email);

            // Set before the success handler runs so that any login or registration reached while
            // it runs returns early.
            CricketApp.getAuthManager().setPending(true);


            mActivity.setLoadingVisible(false);
            onSuccessLoginUsingGigya(response, account, avsId, email);
        } catch (JSONException e) {
            AppUtils.log(TAG, e.toString());
            mActivity.setLoadingVisible(false);
        }
    }

    /**
     * Finishes the case where connectToEmailLinkActivity found an avsID. It feeds the response to
     * the manager, refreshes every identity button, marks email as logged in, saves the account
     * under the avsID together with the current session, stores a display name and reports the
     * login for whichever social flag is set.
     */
    private void onSuccessConnectToEmail(GigyaApiResponse response, String uid) {
        String siteEmail = GigyaHelper.getSiteEmail(response);
        CricketApp.getGigyaManager().receivedResponse(response);
        // Clears the login flags and recomputes them from the response just received, so the
        // button updates below reflect that response.
        conncetWithResponseIdentites();
        connectEmailButtonWithResponse();
        mListner.updateLoginUiState(true);
        mListner.updateScreenText();
        mListner.connectEmailButtonWithEmail(siteEmail);
        CricketApp.getGigyaManager().setEmailLoggedIn();
        SessionStore.getInstance(mActivity).saveAccount(uid, GigyaHelper.getUid(response),
                CricketApp.getGigyaManager().getSignitureTimestamp(response));
        SessionStore.getInstance(mActivity).saveSession(CricketApp.getGigyaManager().getSessionToken(),
                CricketApp.getGigyaManager().getSessionSecret(), CricketApp.getGigyaManager().getExpirationTime());

        // The nickname passed to saveNames on this path is always the empty string; only the
        // display name is built.
        String uName = "";
        String fName = GigyaHelper.getFirstName(null, response);
        String lName = GigyaHelper.getLastName(null, response);

        // The override needs both fields to be non-empty. For example, mFirstName "Ann" with an
        // empty mLastName keeps both of the response's names.
        if (!TextUtils.isEmpty(mFirstName) && !TextUtils.isEmpty(mLastName)) {
            fName = mFirstName;
            lName = mLastName;
        }

        // Builds "First Last". A first name alone leaves a trailing space ("Ann "), a last name
        // alone gives just "Lee", and neither gives an empty string.
        StringBuffer name = new StringBuffer("");
        if (!TextUtils.isEmpty(fName)) {
            name.append(fName + " ");
        }
        if (!TextUtils.isEmpty(lName)) {
            name.append(lName);
        }

        SessionStore.getInstance(mActivity).saveNames(uName, name.toString());

        // Facebook is checked first, so if both social flags are set only the Facebook login is
        // reported, and if neither is set nothing is reported.
        if (CricketApp.getGigyaManager().isFacebookLoggedIn()) {
            sendLoginStatus(GigyaHelper.getUid(response), uid, "success", "", "facebook", "login");
        } else if (CricketApp.getGigyaManager().isGooglePlusLoggedIn()) {
            sendLoginStatus(GigyaHelper.getUid(response), uid, "success", "", "googleplus", "login");
        }
        AppUtils.log(TAG, response.asJson());
    }

    /**
     * Order matters. connectSuccess saves the account and flips the UI, updateConnectButtons may
     * show the associated-accounts dialog, then the account and session are saved again and the
     * manager's session is rebuilt from its own token, secret and expiry before the names are
     * stored.
     */
    private void onSuccessLoginUsingGigya(final GigyaApiResponse response, final String account, final String avsUid, final String email) {

        connectSuccess(response, account, null, null);
        updateConnectButtons(account, true);
        SessionStore.getInstance(mActivity).saveAccount(GigyaHelper.getSiteEmail(response),
                GigyaHelper.getUid(response), CricketApp.getGigyaManager().getSignitureTimestamp(response));
        SessionStore.getInstance(mActivity).saveSession(CricketApp.getGigyaManager().getSessionToken(),
                CricketApp.getGigyaManager().getSessionSecret(), CricketApp.getGigyaManager().getExpirationTime());
        CricketApp.getGigyaManager().createSession(CricketApp.getGigyaManager().getSessionSecret(),
                CricketApp.getGigyaManager().getSessionToken(), CricketApp.getGigyaManager().getExpirationTime());
        // After gigya login update nickname and full name.
        SessionStore.getInstance(mActivity).saveNames(GigyaHelper.getNickname(account, response),
                GigyaHelper.getFullName(account, response));

        // A null avsUid means the id is the site email. Only in that case is it recorded in
        // SocialConnectStore.
        if (avsUid == null) {
            SocialConnectStore.saveUserId(email);
        }

        // The second id reported is the resolved email, which is either the avsID or the site
        // email.
        sendLoginStatus(GigyaHelper.getUid(response), email, "success", "", account, "login");
        AppUtils.log(TAG, response.asJson());
    }

    /**
     * Finishes a Facebook registration. Unlike the login path, it saves the account under the
     * email passed in rather than the site email, and it does not rebuild the manager's session.
     */
    private void onSuccessRegisterUsingFB(final GigyaApiResponse response, String email, final String avsUid, final String uid) {
        connectSuccess(response, "facebook", null, null);
        saveFacebookDetails(response);
        updateConnectButtons("facebook", true);
        mListner.connectEmailButtonWithEmail(email);
        updateFNameLName("facebook", response);
        SessionStore.getInstance(mActivity).saveAccount(email, GigyaHelper.getUid(response),
                CricketApp.getGigyaManager().getSignitureTimestamp(response));
        SessionStore.getInstance(mActivity).saveSession(CricketApp.getGigyaManager().getSessionToken(),
                CricketApp.getGigyaManager().getSessionSecret(), CricketApp.getGigyaManager().getExpirationTime());

        if (avsUid == null) {
            SocialConnectStore.saveUserId(uid);
        }
    }

    /**
     * Finishes a registration for either provider, chosen by isFacebook. It also marks email as
     * logged in, because the account now has an email identity.
     */
    private void onSuccessRegisterUsingGigya(final String email, boolean isFacebook, final GigyaApiResponse response, final String avsUid, final String uid) {
        String accountType;
        if (isFacebook) {
            accountType = "facebook";
            connectSuccess(response, accountType, null, null);
            saveFacebookDetails(response);
            updateConnectButtons("facebook", true);
            updateFNameLName("facebook", response);
        } else {
            accountType = "googleplus";
            connectSuccess(response, accountType, null, null);
            saveGooglePlusDetails(response);
            updateConnectButtons("googleplus", true);
            updateFNameLName("googleplus", response);
        }
        mListner.connectEmailButtonWithEmail(email);
        CricketApp.getGigyaManager().setEmailLoggedIn();
        SessionStore.getInstance(mActivity).saveAccount(email, GigyaHelper.getUid(response),
                CricketApp.getGigyaManager().getSignitureTimestamp(response));

        // Read once, so that createSession and saveSession below receive the same values.
        String sessionTokenStr = CricketApp.getGigyaManager().getSessionToken();
        String sessionSecretStr = CricketApp.getGigyaManager().getSessionSecret();
        long expirationTimeLong = CricketApp.getGigyaManager().getExpirationTime();

        // With no session token, this starts finalizeRegistration, with no listener, if a regToken
        // is held. The two calls below still run straight away with the empty values, and the
        // callback overwrites them later if it succeeds.
        if (TextUtils.isEmpty(sessionTokenStr)) {
          updateSessionInfo(null);
        }

        CricketApp.getGigyaManager().createSession(sessionSecretStr, sessionTokenStr, expirationTimeLong);
        SessionStore.getInstance(mActivity).saveSession(sessionTokenStr, sessionSecretStr, expirationTimeLong);


        if (avsUid == null) {
            SocialConnectStore.saveUserId(uid);
        }
    }

    /**
     * Google Plus version of onSuccessRegisterUsingFB. It saves the account under the passed email
     * and persists the manager's current session without rebuilding it.
     */
    private void onSuccessRegisterUsingGigyaGP(final String email, final GigyaApiResponse response, final String avsUid, final String uid) {
        connectSuccess(response, "googleplus", null, null);
        saveGooglePlusDetails(response);
        updateConnectButtons("googleplus", true);
        mListner.connectEmailButtonWithEmail(email);
        updateFNameLName("googleplus", response);

        SessionStore.getInstance(mActivity).saveAccount(email, GigyaHelper.getUid(response),
                CricketApp.getGigyaManager().getSignitureTimestamp(response));
        SessionStore.getInstance(mActivity).saveSession(CricketApp.getGigyaManager().getSessionToken(),
                CricketApp.getGigyaManager().getSessionSecret(), CricketApp.getGigyaManager().getExpirationTime());

        if (avsUid == null) {
            SocialConnectStore.saveUserId(uid);
        }
    }

    /**
     * Reads "regToken" from the error's JSON data. Invalid JSON or a missing key prints the stack
     * trace and returns null, which later sends a null token.
     */
    private String parseRegsToken(GigyaError e) {
        String regToken = null;
        try {
            JSONObject json = new JSONObject(e.getData());
            regToken = json.getString("regToken");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return regToken;
    }

    /**
     * Handles error 206001 from a social login. It keeps the regToken and asks for account info,
     * including emails, under that token. With no email identity it opens the link-email screen;
     * with one, it reuses the email stored in SessionStore and continues through updateAccount.
     */
    private void processAccountVerification(final String account, GigyaError e) {
        GigyaCallback<GigyaApiResponse> accountInfoCallback = new GigyaCallback<GigyaApiResponse>() {
            @Override
            public void onError(GigyaError e) {
                showErrorMessage(e);
            }

            @Override
            public void onOperationCanceled() {
                super.onOperationCanceled();
                mActivity.setLoadingVisible(false);
            }

            @Override
            public void onSuccess(GigyaApiResponse response) {
                if (response.getErrorCode() == 0) {
                    // The response is stored in the manager first, so mGSResponse and the
                    // isEmailLoggedIn check both reflect it.
                    CricketApp.getGigyaManager().receivedResponse(response);
                    mGSResponse = CricketApp.getGigyaManager().getResponse();
                    if (!CricketApp.getGigyaManager().isEmailLoggedIn()) {
                        String nickname = GigyaHelper.getNickname(account, response);
                        if (TextUtils.isEmpty(nickname)) {
                            nickname = GigyaHelper.getFullName(account, response);
                        }

                        String firstName = GigyaHelper.getFirstName("googleplus", response);
                        String lastName = GigyaHelper.getLastName("googleplus", response);
                        SocialConnectLinkEmailActivity.start(mActivity, nickname, account.equalsIgnoreCase("facebook"), GigyaHelper.getEmail(account, response),
                                firstName, lastName);
                        mShowFacebookDialog = false;
                        mShowGooglePlusDialog = false;
                    } else {
                        final String email = SessionStore.getInstance(mActivity).getEmailAccount().accountName;
                        boolean facebook = account.equalsIgnoreCase("facebook");
                        updateAccount(email, facebook);
                    }
                }
            }
        };
        // Overwrites any token from an earlier attempt. A token that fails to parse leaves the
        // field null.
        mRegsToken = null;
        mRegsToken = parseRegsToken(e);
        Gigya gs = CricketApp.getGigyaManager().getGSAPI();
        HashMap<String, Object> params = new HashMap<>();
        params.put("regToken", mRegsToken);
        params.put("include", "profile, data,  identities-all, emails");
        gs.send("accounts.getAccountInfo", params, accountInfoCallback);
    }

    /**
     * Forwards to the activity's analytics with a fixed "/account/login" path. Callers pass the
     * resolved app id or email as the parameter named facebookId.
     */
    private void sendLoginStatus(String siteId, String facebookId, String status, String errorMsg, String account, String loginStatus) {
        mActivity.getAnalytics().logLoginScreen(mActivity, "/account/login", status, errorMsg, account, siteId, facebookId, loginStatus);
    }

    /**
     * Builds the error dialog now and shows it 500 ms later on the activity still held by the weak
     * reference. If that activity is gone or finishing, nothing is shown and the loading state is
     * left as it is. An empty message shows the literal "Empty Message" and ignores the code.
     */
    private void showDealyedDialog(final int code, String message) {

        final SocialConnectEmailSignUpActivity.ErrorDialogFragment dialog = new SocialConnectEmailSignUpActivity.ErrorDialogFragment();
        dialog.setMessage(
                TextUtils.isEmpty(message)
                        ? "Empty Message"
                        : createMessageText(code, message, CricketApp.getAppContext()));

        Runnable runnable = new Runnable() {
            private SocialConnectEmailSignUpActivity.ErrorDialogFragment mDialog;

            // Anonymous classes have no constructors, so this chained init call stores the dialog
            // in the runnable and returns the runnable itself.
            public Runnable init(SocialConnectEmailSignUpActivity.ErrorDialogFragment dialogFragment) {
                mDialog = dialogFragment;
                return this;
            }

            @Override
            public void run() {
                final BaseActivity activity = mWrActivity.get();
                if (activity != null && !activity.isFinishing()) {
                    try {
                        // show can throw IllegalStateException, for example once the activity has
                        // saved its state. That exception is logged and the dialog is dropped.
                        mDialog.show(activity.getSupportFragmentManager(), null);
                        mActivity.setLoadingVisible(false);
                    } catch (IllegalStateException e) {
                        Logger.warn(TAG, e.toString());
                    }
                }
            }

            @Override
            public String toString() {
                return super.toString();
            }

        }.init(dialog);
        // The delay depends on mHandler's Looper. Replacing the handler in registerListener does
        // not cancel runnables already posted to the old one.
        mHandler.postDelayed(runnable, 500);
    }

    /**
     * Hides the loading indicator, then chooses the text in this order: the localized message
     * parsed from the error's JSON data, then the error's own localized message, then "Error". The
     * error code is passed along in every case.
     */
    private void showErrorMessage(final GigyaError e) {
        mActivity.setLoadingVisible(false);
        Data data = GsonInstrumentation.fromJson(new Gson(), e.getData(), Data.class);
        if (data != null && data.getLocalizedMessage() != null) {
            showDealyedDialog(e.getErrorCode(), data.getLocalizedMessage());
        } else if (e != null && e.getLocalizedMessage() != null) {
            showDealyedDialog(e.getErrorCode(), e.getLocalizedMessage());
        } else {
            showDealyedDialog(e.getErrorCode(), "Error");
        }
    }

    /**
     * Shows the dialog that offers to register the Facebook email. Its positive button calls
     * registerUsingFacebook with this response and email. The dialog is added through a
     * transaction with no tag.
     */
    private void showFacebookRegisterDialog(GigyaApiResponse response) {
        final String nickname = GigyaHelper.getNickname("facebook", response);

        SiteAccountNotFoundAlertDialogFragment dialog = new SiteAccountNotFoundAlertDialogFragment();
        dialog.setEmail(GigyaHelper.getEmail("facebook", response));
        dialog.setActivity(mActivity);
        dialog.setResponse(response);

        dialog.setNickname(nickname);
        dialog.setFacebook(true);

        FragmentManager fm = mActivity.getSupportFragmentManager();
        FragmentTransaction tagManager = fm.beginTransaction();
        tagManager.add(dialog, null);
        tagManager.commit();
    }

    /**
     * Google Plus version of showFacebookRegisterDialog. setFacebook(false) sends the positive
     * button to registerUsingGooglePlus.
     */
    private void showGooglePlusRegisterDialog(GigyaApiResponse response) {
        final String nickname = GigyaHelper.getNickname("googleplus", response);

        SiteAccountNotFoundAlertDialogFragment dialog = new SiteAccountNotFoundAlertDialogFragment();
        dialog.setEmail(GigyaHelper.getEmail("googleplus", response));
        dialog.setActivity(mActivity);
        dialog.setResponse(response);
        dialog.setNickname(nickname);
        dialog.setFacebook(false);

        FragmentManager fm = mActivity.getSupportFragmentManager();
        FragmentTransaction tagManager = fm.beginTransaction();
        tagManager.add(dialog, null);
        tagManager.commit();
    }

    /**
     * When showDialog is true, warns about linked accounts if another identity is also logged in.
     * For facebook that is email or Google Plus, for site it is Facebook or Google Plus, and for
     * googleplus it is email or Facebook. A null type is only passed with showDialog false,
     * because the type is dereferenced only inside the showDialog branch.
     */
    private void updateConnectButtons(final String type, boolean showDialog) {
        if (showDialog) {
            if (type.equalsIgnoreCase("facebook")) {
                if (CricketApp.getGigyaManager().isEmailLoggedIn()
                        || CricketApp.getGigyaManager().isGooglePlusLoggedIn()) {

                    BaseActivity activity = mWrActivity.get();
                    if (activity != null && !activity.isFinishing()) {
                        DialogFragment dialog = new AssociatedAccountsAlertDialogFragment();
                        dialog.show(activity.getSupportFragmentManager(), null);
                    }
                }
            } else if (type.equalsIgnoreCase("site")) {
                if (CricketApp.getGigyaManager().isFacebookLoggedIn()
                        || CricketApp.getGigyaManager().isGooglePlusLoggedIn()) {
                    BaseActivity activity = mWrActivity.get();
                    if (activity != null && !activity.isFinishing()) {
                        DialogFragment dialog = new AssociatedAccountsAlertDialogFragment();
                        dialog.show(activity.getSupportFragmentManager(), null);
                    }
                }
            } else if (type.equalsIgnoreCase("googleplus")) {
                if (CricketApp.getGigyaManager().isEmailLoggedIn()
                        || CricketApp.getGigyaManager().isFacebookLoggedIn()) {
                    BaseActivity activity = mWrActivity.get();
                    if (activity != null && !activity.isFinishing()) {
                        DialogFragment dialog = new AssociatedAccountsAlertDialogFragment();
                        dialog.show(activity.getSupportFragmentManager(), null);
                    }
                }
            }
        }

        // Runs whether or not a dialog was shown, so the buttons always refresh.
        mListner.onUpdateConnectButtons();
    }

    /**
     * Saves the provider's nickname together with a display name. The display name comes from the
     * link-email names when both are set, otherwise from the provider's names, joined as in
     * onSuccessConnectToEmail.
     */
    private void updateFNameLName(final String provider, GigyaApiResponse response) {
        String uName = GigyaHelper.getNickname(provider, response);
        String fName = GigyaHelper.getFirstName(provider, response);
        String lName = GigyaHelper.getLastName(provider, response);

        if (!TextUtils.isEmpty(mFirstName) && !TextUtils.isEmpty(mLastName)) {
            fName = mFirstName;
            lName = mLastName;
        }

        StringBuffer name = new StringBuffer("");
        if (!TextUtils.isEmpty(fName)) {
            name.append(fName + " ");
        }
        if (!TextUtils.isEmpty(lName)) {
            name.append(lName);
        }

        SessionStore.getInstance(mActivity).saveNames(uName, name.toString());
    }

    /**
     * Calls finalizeRegistration with the held regToken and, on a zero error code, saves the
     * returned session and recreates the manager's session from it. It does nothing without a
     * token. The listener runs after any success callback, but not after an error or a cancel.
     */
    private void updateSessionInfo(final SessionInfoCompleteListner listner) {

        if (mRegsToken == null) {
            return;
        }

        GigyaCallback<GigyaApiResponse> loginCallback = new GigyaCallback<GigyaApiResponse>() {

            @Override
            public void onError(GigyaError error) {
                showErrorMessage(error);
            }

            @Override
            public void onOperationCanceled() {
                super.onOperationCanceled();
                mActivity.setLoadingVisible(false);
            }

            @Override
            public void onSuccess(GigyaApiResponse loginObj) {
                mActivity.setLoadingVisible(false);
                if (loginObj.getErrorCode() == 0) {
                    SessionStore sessionStore = SessionStore.getInstance(mActivity);
                    SessionInfo sessionInfo = loginObj.getField("sessionInfo", SessionInfo.class);
                    String sessionToken = sessionInfo.getSessionToken();
                    String sessionSecret = sessionInfo.getSessionSecret();
                    long expirationTime = sessionInfo.getExpirationTime();
                    sessionStore.saveSession(sessionToken, sessionSecret, expirationTime);
                    CricketApp.getGigyaManager().createSession(sessionSecret, sessionToken, expirationTime);
                }
                if (listner != null) {
                    listner.onSessionInfoCompleted();
                }
            }
        };
        // Shown before sending; onSuccess and onOperationCanceled hide it again.
        mActivity.setLoadingVisible(true);
        Gigya gs = CricketApp.getGigyaManager().getGSAPI();
        HashMap<String, Object> params = new HashMap<>();
        params.put("regToken", mRegsToken);
        gs.send("accounts.finalizeRegistration", params, loginCallback);
    }

    /**
     * Updates all the Email, Facebook, GooglePlus buttons with the
     * corresponding data from the gigya response.
     */
    public void conncetWithResponseIdentites() {
        // Flags are cleared before the stored response is fed back in, so each flag is rebuilt
        // from that response alone instead of carrying over from an earlier login.
        CricketApp.getGigyaManager().clearLoginFlags();
        CricketApp.getGigyaManager().receivedResponse(CricketApp.getGigyaManager().getResponse());
        if (CricketApp.getGigyaManager().isEmailLoggedIn()) {
            connectEmailButtonWithResponse();
        }
        if (CricketApp.getGigyaManager().isFacebookLoggedIn()) {
            connectFacebookButtonWithResponse();
        }
        if (CricketApp.getGigyaManager().isGooglePlusLoggedIn()) {
            connectGooglePlusWithResponse();
        }
    }

    /**
     * Does nothing when the stored response has no site email, so neither the button nor the email
     * profile changes.
     */
    public void connectEmailButtonWithResponse() {
        final String email = GigyaHelper.getSiteEmail(CricketApp.getGigyaManager().getResponse());
        if (!TextUtils.isEmpty(email)) {
            mListner.connectEmailButtonWithEmail(email);
            saveEmailDetails(email);
        }
    }

    /**
     * Falls back to the full name when the nickname is empty. Passing null makes
     * saveFacebookDetails use the manager's stored response, the same one read here.
     */
    public void connectFacebookButtonWithResponse() {
        String nickname = GigyaHelper.getNickname("facebook", CricketApp.getGigyaManager().getResponse());
        if (TextUtils.isEmpty(nickname)) {
            nickname = GigyaHelper.getFullName("facebook", CricketApp.getGigyaManager().getResponse());
        }
        mListner.connectFacebookButton(nickname);
        saveFacebookDetails(null);
    }

    /**
     * Same as the Facebook version, but for the Google Plus identity and profile.
     */
    public void connectGooglePlusWithResponse() {
        String nickname = GigyaHelper.getNickname("googleplus", CricketApp.getGigyaManager().getResponse());
        if (TextUtils.isEmpty(nickname)) {
            nickname = GigyaHelper.getFullName("googleplus", CricketApp.getGigyaManager().getResponse());
        }
        mListner.connectGooglePlusButton(nickname);
        saveGooglePlusDetails(null);
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Restores the manager's session from shared preferences. getSocialConnectHelper calls this;
     * callers that use the constructor directly must call it themselves.
     */
    public void init() {
        CricketApp.getGigyaManager().createSessionFromSharedPreferences(mActivity);
    }

    public void loginEmail() {
        SocialConnectEmailLoginActivity.start(mActivity, mMode);
    }

    /**
     * Starts a Facebook login. If the SDK login succeeds, account info is fetched and then routed
     * to the link-email screen, a full login, or a button refresh when auth is already pending.
     * Error 206001, whether from the login or from the account-info response, goes to account
     * verification. Any other error shows a message and logs out of the session.
     */
    public void loginFacebook() {

        mActivity.setLoadingVisible(true);

        GigyaLoginCallback<GigyaAccount> loginCallback = new GigyaLoginCallback<GigyaAccount>() {
            @Override
            public void onError(GigyaError error) {
                // This code means the account must be verified, so the regToken in the error is
                // used instead of reporting a failure.
                if (error.getErrorCode() == 206001) {
                    processAccountVerification("facebook", error);
                } else {
                    showErrorMessage(error);
                    CricketApp.getGigyaManager().logoutSession();
                    sendLoginStatus("", "", "fail", error.getLocalizedMessage(), "facebook", "login");
                }
            }

            @Override
            public void onOperationCanceled() {
                super.onOperationCanceled();
                mActivity.setLoadingVisible(false);
            }

            @Override
            public void onSuccess(GigyaAccount loginObj) {

                CricketApp.getGigyaManager().getAccountInfo(new GigyaHelper.AccountHandler() {
                    @Override
                    public void onFailure(GigyaError error) {
                        showErrorMessage(error);
                        mActivity.setLoadingVisible(false);
                        CricketApp.getGigyaManager().logoutSession();
                    }

                    @Override
                    public void onOperationCancelled() {
                        mActivity.setLoadingVisible(false);
                    }

                    @Override
                    public void onSuccess(final GigyaApiResponse response) {
                        mActivity.setLoadingVisible(false);
                        if (response.getErrorCode() == 0) {
                            CricketApp.getGigyaManager().receivedResponse(response);
                            // With no email identity, the response is kept for resumeDialogStates,
                            // and connectToEmailLinkActivity decides between completing an
                            // avsID-linked account and asking for an email.
                            if (!CricketApp.getGigyaManager().isEmailLoggedIn()) {
                                mGSResponse = response;
                                String nickname = CricketApp.getGigyaManager().getNickname("facebook", response);
                                // When there is no nickname, the first and last names are joined
                                // with a space to form one.
                                if (TextUtils.isEmpty(nickname)) {
                                    nickname = CricketApp.getGigyaManager().getFirstName("facebook", response)
                                            + " " + CricketApp.getGigyaManager().getLastName("facebook", response);
                                }
                                String firstName = CricketApp.getGigyaManager().getFirstName("facebook", response);
                                String lastName = CricketApp.getGigyaManager().getLastName("facebook", response);

                                String email = CricketApp.getGigyaManager().getEmail("facebook", response);

                                connectToEmailLinkActivity(nickname, true, email, firstName, lastName, response);
                            } else {
                                // Completes the login only if no flow has already marked auth
                                // pending; otherwise it just refreshes the Facebook button.
                                if (!CricketApp.getAuthManager().isPending()) {
                                    loginWithGigya(response, "facebook");

                                } else {
                                    connectFacebookButtonWithResponse();
                                }
                            }
                        } else {
                            // A success callback with a non-zero code is turned into a GigyaError
                            // so it follows the same handling as a real error.
                            GigyaError error = GigyaError.fromResponse(response);
                            if (error.getErrorCode() == 206001) {
                                processAccountVerification("facebook", error);
                            } else {
                                showErrorMessage(error);
                                mActivity.setLoadingVisible(false);
                                CricketApp.getGigyaManager().logoutSession();
                            }
                        }
                    }
                });
            }
        };
        CricketApp.getGigyaManager().socialLogin("facebook", loginCallback);
    }

    /**
     * Google Plus version of loginFacebook. The only difference is that the loading indicator is
     * not hidden on entry to the account-info success callback.
     */
    public void loginGooglePlus() {
        mActivity.setLoadingVisible(true);

        GigyaLoginCallback<GigyaAccount> loginCallback = new GigyaLoginCallback<GigyaAccount>() {
            @Override
            public void onError(GigyaError error) {
                if (error.getErrorCode() == 206001) {
                    processAccountVerification("googleplus", error);
                } else {
                    showErrorMessage(error);
                    CricketApp.getGigyaManager().logoutSession();
                    sendLoginStatus("", "", "fail", error.getLocalizedMessage(), "googleplus", "login");
                }
            }

            @Override
            public void onOperationCanceled() {
                super.onOperationCanceled();
                mActivity.setLoadingVisible(false);
            }

            @Override
            public void onSuccess(GigyaAccount loginObj) {
                CricketApp.getGigyaManager().getAccountInfo(new GigyaHelper.AccountHandler() {
                    @Override
                    public void onFailure(GigyaError error) {
                        showErrorMessage(error);
                        mActivity.setLoadingVisible(false);
                        CricketApp.getGigyaManager().logoutSession();
                    }

                    @Override
                    public void onOperationCancelled() {
                        mActivity.setLoadingVisible(false);
                    }

                    @Override
                    public void onSuccess(final GigyaApiResponse response) {

                        if (response.getErrorCode() == 0) {
                            CricketApp.getGigyaManager().receivedResponse(response);
                            if (!CricketApp.getGigyaManager().isEmailLoggedIn()) {
                                mGSResponse = response;
                                String nickname = CricketApp.getGigyaManager().getNickname("googleplus", response);
                                if (TextUtils.isEmpty(nickname)) {
                                    nickname = CricketApp.getGigyaManager().getFirstName("googleplus", response)
                                            + " " + CricketApp.getGigyaManager().getLastName("googleplus", response);
                                }

                                String firstName = CricketApp.getGigyaManager().getFirstName("googleplus", response);
                                String lastName = CricketApp.getGigyaManager().getLastName("googleplus", response);

                                String email = CricketApp.getGigyaManager().getEmail("googleplus", response);

                                connectToEmailLinkActivity(nickname, false, email, firstName, lastName, response);
                            } else {
                                if (!CricketApp.getAuthManager().isPending()) {
                                    loginWithGigya(response, "googleplus");
                                } else {
                                    connectGooglePlusWithResponse();
                                }
                            }
                        } else {
                            GigyaError error = GigyaError.fromResponse(response);
                            if (error.getErrorCode() == 206001) {
                                processAccountVerification("googleplus", error);
                            } else {
                                showErrorMessage(error);
                                mActivity.setLoadingVisible(false);
                                CricketApp.getGigyaManager().logoutSession();
                            }
                        }
                    }
                });
            }
        };
        CricketApp.getGigyaManager().socialLogin("googleplus", loginCallback);
    }

    /**
     * Always hides the loading indicator first. Request code 1 with RESULT_OK reads the email, the
     * provider flag and the names from the extras, keeps the names for later overrides, and
     * continues through updateAccount. Request code 2 with RESULT_OK refreshes every identity
     * button. Any other combination changes nothing else.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mActivity.setLoadingVisible(false);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle res = data.getExtras();
                String email = res.getString("email");
                boolean isFacebook = res.getBoolean("isFacebook");

                // Missing extras become empty strings, which later makes the provider's names win
                // over these.
                mFirstName = res.getString("first_name", "");
                mLastName = res.getString("last_name", "");

                updateAccount(email, isFacebook);
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                conncetWithResponseIdentites();
            }
        }
    }

    /**
     * Rebinds this possibly cached helper to a new screen. Because mListner, mMode and mHandler
     * are all replaced, later callbacks from requests already in flight report to the new
     * listener.
     */
    public void registerListener(SocialConnectListner listner, SocialConnectActivity.ConnectMode mode) {
        mListner = listner;
        mMode = mode;
        mHandler = new Handler();
    }

    /**
     * Registers a Facebook user by fetching account info for the current session. On success it
     * resolves the id (the avsID, else the passed email), stores it, marks auth pending and hands
     * off to onSuccessRegisterUsingFB. A non-zero code shows an error dialog right away. If auth
     * is already pending, it only refreshes the buttons.
     */
    public void registerUsingFacebook(GigyaApiResponse res, final String email) {

        if (CricketApp.getAuthManager().isPending()) {
            updateConnectButtons(null, false);
            return;
        }

        GigyaCallback<GigyaApiResponse> registerCallback = new GigyaCallback<GigyaApiResponse>() {

            @Override
            public void onError(GigyaError error) {
                showErrorMessage(error);
            }

            @Override
            public void onOperationCanceled() {
                super.onOperationCanceled();
                mActivity.setLoadingVisible(false);
            }

            @Override
            public void onSuccess(GigyaApiResponse loginObj) {

                if (loginObj.getErrorCode() == 0) {
                    try {

                        JSONObject jsonObject = new JSONObject(loginObj.asJson());

                        GigyaResponse userDetails = GsonInstrumentation.fromJson(new Gson(),
                                String.valueOf(jsonObject), GigyaResponse.class);

                        String avsId = null;
                        if (userDetails != null && userDetails.getData() != null && userDetails.getData().getAvsID() != null) {
                            avsId = userDetails.getData().getAvsID();
                        }

                        // For example, with no avsID and email "a@b", "a@b" is stored as the uid
                        // and also saved to SocialConnectStore later on.
                        String uid = avsId == null ? email : avsId;

                        SessionStore.getInstance(CricketApp.getAppContext()).setUid(uid);

                        CricketApp.getAuthManager().setPending(true);
                        mActivity.setLoadingVisible(false);
                        onSuccessRegisterUsingFB(loginObj, email, avsId, uid);
                    } catch (JSONException e) {
                        mActivity.setLoadingVisible(false);
                        AppUtils.log(TAG, e.toString());
                    }
                } else {
                    mActivity.setLoadingVisible(false);
                    SocialConnectEmailSignUpActivity.ErrorDialogFragment dialog = new SocialConnectEmailSignUpActivity.ErrorDialogFragment();
                    dialog.setMessage(createMessageText(loginObj.getErrorCode(), loginObj.getErrorDetails(), mActivity));
                    dialog.show(mActivity.getSupportFragmentManager(), null);
                }
            }
        };
        Gigya gs = CricketApp.getGigyaManager().getGSAPI();
        HashMap<String, Object> params = new HashMap<>();
        params.put("include", "profile, data,  identities-all");
        gs.send("accounts.getAccountInfo", params, registerCallback);
        mActivity.setLoadingVisible(true);
    }

    /**
     * Registration for either provider. It resolves and stores the id as in registerUsingFacebook,
     * then calls onSuccessRegisterUsingGigya, which can finalize registration if the session token
     * is empty. updateAccount calls this directly when no regToken is held, or after finalizing
     * when one is.
     */
    public void registerUsingGigya(final String email, final boolean isFacebook) {
        if (CricketApp.getAuthManager().isPending()) {
            updateConnectButtons(null, false);
            return;
        }

        GigyaCallback<GigyaApiResponse> registerCallback = new GigyaCallback<GigyaApiResponse>() {

            @Override
            public void onError(GigyaError error) {
                showErrorMessage(error);
            }

            @Override
            public void onOperationCanceled() {
                super.onOperationCanceled();
                mActivity.setLoadingVisible(false);
            }

            @Override
            public void onSuccess(GigyaApiResponse loginObj) {
                if (loginObj.getErrorCode() == 0) {
                    try {

                        JSONObject jsonObject = new JSONObject(loginObj.asJson());
                        GigyaResponse userDetails = GsonInstrumentation.fromJson(new Gson(),
                                String.valueOf(jsonObject), GigyaResponse.class);

                        String avsId = null;
                        if (userDetails != null && userDetails.getData() != null && userDetails.getData().getAvsID() != null) {
                            avsId = userDetails.getData().getAvsID();
                        }

                        String uid = avsId == null ? email : avsId;

                        SessionStore.getInstance(CricketApp.getAppContext()).setUid(uid);

                        mActivity.setLoadingVisible(false);
                        CricketApp.getAuthManager().setPending(true);
                        onSuccessRegisterUsingGigya(email, isFacebook, loginObj, avsId, uid);

                    } catch (JSONException e) {
                        mActivity.setLoadingVisible(false);
                        AppUtils.log(TAG, e.toString());
                    }
                } else {
                    mActivity.setLoadingVisible(false);
                    SocialConnectEmailSignUpActivity.ErrorDialogFragment dialog = new SocialConnectEmailSignUpActivity.ErrorDialogFragment();
                    dialog.setMessage(createMessageText(loginObj.getErrorCode(), loginObj.getErrorDetails(), mActivity));
                    dialog.show(mActivity.getSupportFragmentManager(), null);
                }
            }
        };
        Gigya gs = CricketApp.getGigyaManager().getGSAPI();
        HashMap<String, Object> params = new HashMap<>();
        params.put("include", "profile, data,  identities-all");
        gs.send("accounts.getAccountInfo", params, registerCallback);
        mActivity.setLoadingVisible(true);
    }

    /**
     * Google Plus version of registerUsingFacebook, ending in onSuccessRegisterUsingGigyaGP.
     */
    public void registerUsingGooglePlus(GigyaApiResponse res, final String email) {

        if (CricketApp.getAuthManager().isPending()) {
            updateConnectButtons(null, false);
            return;
        }

        GigyaCallback<GigyaApiResponse> registerCallback = new GigyaCallback<GigyaApiResponse>() {

            @Override
            public void onError(GigyaError error) {
                showErrorMessage(error);
            }

            @Override
            public void onOperationCanceled() {
                super.onOperationCanceled();
                mActivity.setLoadingVisible(false);
            }

            @Override
            public void onSuccess(GigyaApiResponse loginObj) {
                if (loginObj.getErrorCode() == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(loginObj.asJson());
                        GigyaResponse userDetails = GsonInstrumentation.fromJson(new Gson(),
                                String.valueOf(jsonObject), GigyaResponse.class);

                        String avsId = null;
                        if (userDetails != null && userDetails.getData() != null && userDetails.getData().getAvsID() != null) {
                            avsId = userDetails.getData().getAvsID();
                        }

                        String uid = avsId == null ? email : avsId;

                        SessionStore.getInstance(CricketApp.getAppContext()).setUid(uid);

                        mActivity.setLoadingVisible(false);
                        CricketApp.getAuthManager().setPending(true);
                        onSuccessRegisterUsingGigyaGP(email, loginObj, avsId, uid);

                    } catch (JSONException e) {
                        mActivity.setLoadingVisible(false);
                        AppUtils.log(TAG, e.toString());
                    }
                } else {
                    mActivity.setLoadingVisible(false);
                    SocialConnectEmailSignUpActivity.ErrorDialogFragment dialog = new SocialConnectEmailSignUpActivity.ErrorDialogFragment();
                    dialog.setMessage(createMessageText(loginObj.getErrorCode(), loginObj.getErrorDetails(), mActivity));
                    dialog.show(mActivity.getSupportFragmentManager(), null);
                }
            }
        };
        Gigya gs = CricketApp.getGigyaManager().getGSAPI();
        HashMap<String, Object> params = new HashMap<>();
        params.put("include", "profile, data,  identities-all");
        gs.send("accounts.getAccountInfo", params, registerCallback);
        mActivity.setLoadingVisible(true);
    }

    /**
     * Each flag is cleared before its dialog is shown, so calling this again does not add the same
     * dialog twice. Both dialogs are built from mGSResponse.
     */
    public void resumeDialogStates() {
        if (mShowFacebookDialog) {
            mShowFacebookDialog = false;
            showFacebookRegisterDialog(mGSResponse);
        }

        if (mShowGooglePlusDialog) {
            mShowGooglePlusDialog = false;
            showGooglePlusRegisterDialog(mGSResponse);
        }
    }

    /**
     * Stores only the email in the email profile, with null for the other three profile values and
     * true for the final flag.
     */
    public void saveEmailDetails(String email) {
        SessionStore.getInstance(mActivity).saveEmailProfile(email, null, null, null, true);
    }

    /**
     * Updates the Facebook details to the SessionStore
     */
    public void saveFacebookDetails(GigyaApiResponse res) {
        // With no response given, the manager's stored response is used, which is what the
        // connect*WithResponse methods expect.
        if (res == null) {
            res = CricketApp.getGigyaManager().getResponse();
        }

        SessionStore sessionStore = SessionStore.getInstance(mActivity);
        String nickname = GigyaHelper.getNickname("facebook", res);
        String fullname = GigyaHelper.getFullName("facebook", res);
        String imgUrl = GigyaHelper.getProfileImageUrl("facebook", res);

        // Saves only if at least one name is present. Unlike the Google Plus version, an empty
        // nickname is not filled in from the full name.
        if (!TextUtils.isEmpty(fullname) || !TextUtils.isEmpty(nickname)) {
            sessionStore.saveFacebookProfile(nickname, fullname, imgUrl, true);
        }
    }

    /**
     * Updates the GooglePlus details to SessionStore
     */
    public void saveGooglePlusDetails(GigyaApiResponse res) {
        if (res == null) {
            res = CricketApp.getGigyaManager().getResponse();
        }

        SessionStore sessionStore = SessionStore.getInstance(mActivity);
        String nickname = GigyaHelper.getNickname("googleplus", res);
        String fullname = GigyaHelper.getFullName("googleplus", res);
        String imgUrl = GigyaHelper.getProfileImageUrl("googleplus", res);

        // For example, an empty nickname with full name "Ann Lee" saves "Ann Lee" as both the
        // nickname and the full name.
        if (TextUtils.isEmpty(nickname)) {
            nickname = fullname;
        }

        if (!TextUtils.isEmpty(fullname) || !TextUtils.isEmpty(nickname)) {
            sessionStore.saveGooglePlusProfile(nickname, fullname, imgUrl, true);
        }
    }

    /**
     * Without a regToken, this goes straight to registerUsingGigya. With one, it sends
     * setAccountInfo carrying the token, a data field of {"terms":true} as a JSON string, and a
     * profile with the email and names. On a zero error code it finalizes registration and then
     * registers; any other code shows an error dialog on the weakly held activity.
     */
    public void updateAccount(final String email, final boolean isFacebook) {

        if (mRegsToken == null) {
            registerUsingGigya(email, isFacebook);
            return;
        }

        GigyaCallback<GigyaApiResponse> registerCallback = new GigyaCallback<GigyaApiResponse>() {

            @Override
            public void onError(GigyaError error) {
                CricketApp.getAppContext();
                // A failed setAccountInfo ends the SDK session before the error is shown.
                CricketApp.getGigyaManager().logoutSession();
                showErrorMessage(error);
            }

            @Override
            public void onOperationCanceled() {
                super.onOperationCanceled();
                mActivity.setLoadingVisible(false);
            }

            @Override
            public void onSuccess(GigyaApiResponse loginObj) {

                mActivity.setLoadingVisible(false);

                if (loginObj.getErrorCode() == 0) {
                    // Registration runs only after finalizeRegistration answers, so
                    // registerUsingGigya sees the saved session.
                    updateSessionInfo(() -> registerUsingGigya(email, isFacebook));
                } else {
                    SocialConnectEmailSignUpActivity.ErrorDialogFragment dialog = new SocialConnectEmailSignUpActivity.ErrorDialogFragment();
                    BaseActivity activity = mWrActivity.get();
                    if (activity != null && !activity.isFinishing()) {
                        dialog.setMessage(createMessageText(
                                loginObj.getErrorCode(), loginObj.getErrorDetails(), activity));
                        dialog.show(activity.getSupportFragmentManager(), null);
                    }
                }
            }
        };
        mActivity.setLoadingVisible(true);
        Gigya gs = CricketApp.getGigyaManager().getGSAPI();
        HashMap<String, Object> params = new HashMap<>();
        params.put("regToken", mRegsToken);
        Map<String, Boolean> terms = new HashMap<String, Boolean>();
        terms.put("terms", true);
        params.put("data", GsonInstrumentation.toJson(new Gson(), terms));

        Map<String, String> profile = new HashMap<String, String>();
        profile.put("email", email);

        String fName = "";
        String lName = "";
        // When the link-email screen gave no names, they are taken from the stored response's
        // profile, and blank values become "_". For example, first name "Ann" with no last name
        // sends "Ann" and "_". If parsing fails midway, any name not yet read stays as the empty
        // string.
        if (TextUtils.isEmpty(mFirstName) && TextUtils.isEmpty(mLastName)) {
            try {
                JSONObject jsonObject = new JSONObject(CricketApp.getGigyaManager().getResponse().asJson());
                GigyaResponse userDetails = GsonInstrumentation.fromJson(new Gson(),
                        String.valueOf(jsonObject), GigyaResponse.class);
                Profile userProfile = userDetails.profile;
                fName = userProfile.getFirstName();

                if (TextUtils.isEmpty(fName)) {
                    fName = "_";
                }
                lName = userProfile.getLastName();

                if (TextUtils.isEmpty(lName)) {
                    lName = "_";
                }
            } catch (Exception e) {
                AppUtils.log(TAG, e.toString());
            }
        } else {
            fName = mFirstName;
            lName = mLastName;
        }

        profile.put("firstName", fName);
        profile.put("lastName", lName);

        params.put("profile", GsonInstrumentation.toJson(new Gson(), profile));
        gs.send("accounts.setAccountInfo", params, registerCallback);
    }

    /**
     * Non-static, so its buttons can call the enclosing helper's register methods. All of its
     * state comes from setters that must be called before the dialog is added.
     */
    @SuppressLint("ValidFragment")
    @Instrumented
    public class SiteAccountNotFoundAlertDialogFragment extends DialogFragment implements TraceFieldInterface {

        public Trace _nr_trace;

        @Override
        public void _nr_setTrace(Trace trace) {
            _nr_trace = trace;
        }

        private String mEmail;

        private GigyaApiResponse mResponse;

        private BaseActivity mActivity;

        private boolean mIsFacebook;
        private boolean mIsTwitter;
        private String mNickname;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);
            // The account's email is inserted into the localized message, so a null email is shown
            // through the format string.
            String siteAccMsg = String.format(getResources()
                    .getString(R.string.connect_site_account_not_available), mEmail);
            builder.setMessage(siteAccMsg)
                    .setPositiveButton(R.string.connect_ok, (dialog, which) -> {
                        // With an email, the positive button registers through the matching
                        // provider method. Without one, it opens the link-email screen. The
                        // negative button always opens that screen.
                        if (!TextUtils.isEmpty(mEmail)) {
                            if (mIsFacebook) {
                                registerUsingFacebook(mResponse, mEmail);
                            } else {
                                registerUsingGooglePlus(mResponse, mEmail);
                            }
                        } else {
                            SocialConnectLinkEmailActivity.start(getActivity(), mNickname, mIsTwitter, mIsFacebook);
                        }
                    }).setNegativeButton(R.string.connect_site_account_use_another, (dialog, which) -> SocialConnectLinkEmailActivity.start(getActivity(), mNickname, mIsTwitter, mIsFacebook));

            // Create the AlertDialog object and return it
            return builder.create();
        }

        public void setActivity(BaseActivity act) {
            mActivity = act;
        }

        public void setEmail(String email) {
            mEmail = email;
        }

        public void setFacebook(boolean b) {
            mIsFacebook = b;
        }

        public void setNickname(String nickname) {
            mNickname = nickname;
        }

        public void setResponse(GigyaApiResponse response) {
            mResponse = response;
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
     * Static and stateless, so it needs nothing from the helper. Its only button just dismisses
     * the dialog.
     */
    @Instrumented
    public static class AssociatedAccountsAlertDialogFragment extends DialogFragment implements TraceFieldInterface {
        public Trace _nr_trace;

        @Override
        public void _nr_setTrace(Trace trace) {
            _nr_trace = trace;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);
            String siteAccMsg = getResources().getString(R.string.connect_associated_accounts);
            builder.setMessage(siteAccMsg)
                    .setPositiveButton(R.string.connect_ok, null);

            // Create the AlertDialog object and return it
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
