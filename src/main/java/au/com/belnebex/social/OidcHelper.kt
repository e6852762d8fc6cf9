/*
 * Runs an OpenID Connect authorization-code login through AppAuth and opens the identity
 * provider's profile and logout pages in a Custom Tab. When the object is first accessed, its init
 * block creates the AuthorizationService. It then restores the AuthState saved in AppPreferences,
 * or builds a fresh one, and prepares the login, profile and logout intents. oidcLogin starts the
 * login activity with RC_AUTH, and the caller hands the returned Intent to getUserDetails. That
 * method exchanges the code for tokens, and getUserInfo then refreshes them and persists the
 * state. The token getters and isLoggedIn all read the shared mAuthState, which logout replaces.
 */
package au.com.belnebex.social

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import au.com.belnebex.CricketApp
import au.com.belnebex.components.home.ui.UnsupportedBrowserDialog
import au.com.belnebex.cricketv2.model.social.UserProfileInfo
import au.com.belnebex.ui.MainActivity
import app.prefs.AppPreferences
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.browser.BrowserAllowList
import net.openid.appauth.browser.VersionedBrowserMatcher

object OidcHelper {
    private const val  IS_OIDC_ENABLED =  true
    private const val BASE_URL_PROD = "https://login.id.sports.example/oidc/op/v1.0/"
    private const val BASE_URL_TEST = "https://login.uat-identity-cdn.staging.example/oidc/op/v1.0/"
    private const val AUTH_ENDPOINT = "/authorize"
    private const val TOKEN_ENDPOINT = "/token"
    private const val REDIRECT_URI = "https://www.sports.example/login"
    private const val REDIRECT_URI_CUSTOM =  "au.com.belnebex:/redirectOAuth"
    private const val SCOPE = "openid email firstname lastname favteam followedteam"
    private lateinit var mAuthService: AuthorizationService
    private lateinit var mAuthState: AuthState
    /**
     * Stays null until initAuthIntent runs with a non-empty client id and building the intent
     * succeeds; oidcLogin retries the build when this is null.
     */
    private var mAuthIntent: Intent? = null
    /**
     * Built only after initAuthIntent passes its client id check, so this and mLogOutIntent stay
     * null while no client id is stored.
     */
    private var mProfileIntent: CustomTabsIntent? = null
    private var mLogOutIntent: CustomTabsIntent? = null
    private const val BEARER = "Bearer "
    const val KEY_DATA = "data"
    const val KEY_APP_JSON = "application/json; charset=utf-8"
    const val KEY_FOLLOWED_TEAM = "followedTeam"
    private val PROFILE_URL_TEST = "https://uat-identity-cdn.staging.example/profile?returnUrl=au.com.belnebex:/redirectOAuth&title=CALiveApp&apiKey="
    private val PROFILE_URL_PROD = "https://id.sports.example/profile?returnUrl=au.com.belnebex:/redirectOAuth&title=CALiveApp&apiKey="

    private val LOG_OUT_URL_TEST = "https://uat-identity-cdn.staging.example/logout?redirect-uri=au.com.belnebex:/redirectOAuth&apiKey="
    private val LOG_OUT_URL_PROD = "https://id.sports.example/logout?redirect-uri=au.com.belnebex:/redirectOAuth&apiKey="

    private const val USER_PROFILE_TEST = "https://uat-id-api-cdn.staging.example/api/identity/"
    private const val USER_PROFILE_PROD = "https://id-api.sports.example/api/identity/"

    private val ENV_INFO_URL_TEST = "https://uat-grassrootsapi.staging.example/gigya-auth/"
    private val ENV_INFO_URL_PROD = "https://grassrootsapi.sports.example/gigya-auth/"

    /**
     * Passed to startActivityForResult; callers read it through getAuthRequestCode to match the
     * result in onActivityResult.
     */
    private const val RC_AUTH = 12321

    /**
     * The service must be created before the state because initAuthIntent builds its intents from
     * mAuthService.
     */
    init {
        try {
            mAuthService = AuthorizationService(
                CricketApp.getInstance(), getAppAuthConfig()
            )
            // Restore the saved auth state, or start a fresh one if none is stored
            var authState: AuthState
            val jsonState = AppPreferences.getInstance(CricketApp.getInstance()).authState
            if (jsonState.isNullOrBlank()) {
                authState = AuthState(getServiceConfig())
            } else {
                // A malformed stored string makes jsonDeserialize throw JSONException, which falls
                // into the catch below.
                authState = AuthState.jsonDeserialize(jsonState)
            }
            mAuthState = authState
            initAuthIntent()
        } catch (ex: Exception) {
            Log.w("OidcHelper", "Auth state could not be restored", ex)
            // If the failure came after the state was assigned, for example inside initAuthIntent,
            // the restored state is kept; otherwise an empty, unauthorized state keeps isLoggedIn
            // and the token getters from hitting an uninitialized property.
            if (!::mAuthState.isInitialized) {
                mAuthState = AuthState()
            }
        }
    }


    fun getBaseUrlEnvInfo() = if (CricketApp.getAppHelper().isProd) {
        ENV_INFO_URL_PROD
    } else {
        ENV_INFO_URL_TEST
    }

    private fun getGigyaApiKey() =
        AppPreferences.getInstance(CricketApp.getInstance()).envInfo.gigyaApiKey

    private fun getClientId() =
        AppPreferences.getInstance(CricketApp.getInstance()).envInfo.clientId

    /**
     * Kotlin string templates render a missing token as text, so with no access token this returns
     * "Bearer null"; with token abc it returns "Bearer abc".
     */
    fun getBearerAuthToken() = BEARER + mAuthState.accessToken

    fun getBearerAuthIdToken() = BEARER + mAuthState.idToken

    private fun getBaseUrl() = if (CricketApp.getAppHelper().isProd) {
        BASE_URL_PROD
    } else {
        BASE_URL_TEST
    }

    private fun getKey() = getGigyaApiKey()
    /**
     * The base URL ends in a slash and the endpoint starts with one, so the key becomes a path
     * segment: base + key + "/authorize".
     */
    private fun getAuthUrl() = "${getBaseUrl()}${getKey()}$AUTH_ENDPOINT"

    private fun getTokenUrl() = "${getBaseUrl()}${getKey()}$TOKEN_ENDPOINT"

    fun getAuthRequestCode(): Int = RC_AUTH
    /**
     * Uses the same base-plus-key prefix as the authorize and token URLs, with a trailing slash
     * for appending further paths.
     */
    fun getUserBaseUrl(): String = "${getBaseUrl()}${getKey()}/"


    fun getBaseUrlUserProfile() = if (CricketApp.getAppHelper().isProd) {
        USER_PROFILE_PROD
    } else {
        USER_PROFILE_TEST
    }

    fun isOidcEnabled(): Boolean = IS_OIDC_ENABLED

    /**
     * AppAuth picks its browser only from these six matchers; if no allow-listed browser is
     * installed, building the login intent can fail and oidcLogin falls back to the
     * unsupported-browser dialog.
     */
    private fun getAppAuthConfig(): AppAuthConfiguration = AppAuthConfiguration.Builder()
        .setBrowserMatcher(
            BrowserAllowList(
                VersionedBrowserMatcher.CHROME_CUSTOM_TAB,
                VersionedBrowserMatcher.CHROME_BROWSER,
                VersionedBrowserMatcher.FIREFOX_CUSTOM_TAB,
                VersionedBrowserMatcher.FIREFOX_BROWSER,
                VersionedBrowserMatcher.SAMSUNG_CUSTOM_TAB,
                VersionedBrowserMatcher.SAMSUNG_BROWSER
            )
        )
        .build()


    /**
     * Both URL constants end with an apiKey query parameter, so the stored key is appended as its
     * value.
     */
    private fun getLogoutUrl(): String {
        return if (CricketApp.getAppHelper().isProd) {
            "$LOG_OUT_URL_PROD${getGigyaApiKey()}"
        } else {
            "$LOG_OUT_URL_TEST${getGigyaApiKey()}"
        }
    }

    private fun getProfileUrl(): String {
        return if (CricketApp.getAppHelper().isProd) {
            "$PROFILE_URL_PROD${getGigyaApiKey()}"
        } else {
            "$PROFILE_URL_TEST${getGigyaApiKey()}"
        }
    }

    fun isLoggedIn() = mAuthState.isAuthorized

    /**
     * Built afresh on each call from the current environment and stored key, so any state created
     * later points at whatever endpoints apply at that moment.
     */
    private fun getServiceConfig(): AuthorizationServiceConfiguration = AuthorizationServiceConfiguration(
        Uri.parse(getAuthUrl()),
        Uri.parse(getTokenUrl())
    )

    private fun initLogOutIntent() {
        val customTabColorSchemeParams =
            CustomTabColorSchemeParams.Builder().setToolbarColor(CricketApp.getSdkHelper().toolbarColor).build()
        val customTabsIntentBuilder =
            mAuthService.createCustomTabsIntentBuilder(Uri.parse(getLogoutUrl()))
        customTabsIntentBuilder.setDefaultColorSchemeParams(customTabColorSchemeParams)
        // The builder was created with the logout URI as a likely launch target; launchUrl in
        // oidcLogout supplies the same URL.
        mLogOutIntent = customTabsIntentBuilder.build()
        // Open the page in the browser the auth service picked
        if (!mAuthService.browserDescriptor?.packageName.isNullOrEmpty()) {
            mLogOutIntent?.intent?.setPackage(mAuthService.browserDescriptor.packageName)
        }
    }

    private fun initProfileIntent() {
        val customTabColorSchemeParams =
            CustomTabColorSchemeParams.Builder().setToolbarColor(CricketApp.getSdkHelper().toolbarColor).build()
        val customTabsIntentBuilder =
            mAuthService.createCustomTabsIntentBuilder(Uri.parse(getProfileUrl()))
        customTabsIntentBuilder.setDefaultColorSchemeParams(customTabColorSchemeParams)
        mProfileIntent = customTabsIntentBuilder.build()
        // Open the page in the browser the auth service picked
        if (!mAuthService.browserDescriptor?.packageName.isNullOrEmpty()) {
            mProfileIntent?.intent?.setPackage(mAuthService.browserDescriptor.packageName)
        }
    }

    /**
     * Precondition: a non-empty client id from the stored environment info; without it this
     * returns and leaves all three intents as they were.
     */
    private fun initAuthIntent() {
        val clientId = getClientId()
        if(TextUtils.isEmpty(clientId)) {
            return
        }
        val redirectUri = Uri.parse(REDIRECT_URI_CUSTOM)
        // Response type "code" selects the authorization-code flow; the redirect goes to the app's
        // custom scheme, not the https REDIRECT_URI.
        val authorizationRequest: AuthorizationRequest =
            AuthorizationRequest.Builder(
                getServiceConfig(),
                clientId,
                "code",
                redirectUri
            ).setScope(SCOPE).build()
        val authorizationServiceConfiguration: CustomTabsIntent.Builder =
            mAuthService.createCustomTabsIntentBuilder(authorizationRequest.toUri())
        val customTabColorSchemeParams =
            CustomTabColorSchemeParams.Builder().setToolbarColor(CricketApp.getSdkHelper().toolbarColor).build()
        authorizationServiceConfiguration.setDefaultColorSchemeParams(customTabColorSchemeParams)

        // If this throws, mAuthIntent keeps its previous value, null on first run, but the profile
        // and logout intents are still built below.
        try {
            mAuthIntent = mAuthService.getAuthorizationRequestIntent(
                authorizationRequest,
                authorizationServiceConfiguration.build()
            )
        }catch (ex:Exception) {

        }

        initProfileIntent()
        initLogOutIntent()
    }

    fun getUserDetails(
        data: Intent,
        activity: Context,
        callback: OidcResponseHandler,
    ) {
        // The result Intent carries either a response or an exception; both are read so the error
        // case can be reported first.
        val response = AuthorizationResponse.fromIntent(data)
        val ex = AuthorizationException.fromIntent(data)
        if (ex != null) {
            callback.onFailure(ex)
        } else {
            // Records the authorization code in the state before the exchange; ex is null on this
            // branch.
            mAuthState.update(response, ex)
            // If the Intent carries neither a response nor an error, nothing runs and the callback
            // is never called.
            response?.apply {
                // Exchanges the authorization code for tokens; the lambda runs asynchronously when
                // the token endpoint answers.
                mAuthService.performTokenRequest(
                    createTokenExchangeRequest()
                ) { tokenResponse, ex ->
                    if (ex != null) {
                        callback.onFailure(ex)
                    } else {
                        mAuthState.update(tokenResponse, ex)
                        getUserInfo(activity, callback)
                    }
                }
            }
        }
    }

    /**
     * Forcing a refresh makes performActionWithFreshTokens call the token endpoint with the
     * refresh token before the lambda runs. On success the serialized state is written to prefs,
     * which is what init restores on the next launch.
     */
    fun getUserInfo(context: Context, callback: OidcResponseHandler) {
        mAuthState.setNeedsTokenRefresh(true)
        mAuthState.performActionWithFreshTokens(
            mAuthService
        ) { _: String?, _: String?, ex: AuthorizationException? ->
            if (ex != null) {
                callback.onFailure(ex)
            } else {
                AppPreferences.getInstance(context).authState = mAuthState.jsonSerializeString()
                callback.onSuccess()
            }
        }
    }

    /**
     * Clears the session locally only: it stores an unauthorized state for the current endpoints
     * and an empty profile. The provider's logout page is opened separately by oidcLogout.
     */
    fun logout(context: Activity) {
        mAuthState = AuthState(getServiceConfig())
        AppPreferences.getInstance(context).authState = mAuthState.jsonSerializeString()
        AppPreferences.getInstance(context).saveUserProfile(UserProfileInfo())
    }

    /**
     * Tries the cached intent, then rebuilds once; if there is still no intent, for example
     * because there is no client id or no allowed browser, it shows the dialog instead.
     */
    fun oidcLogin(activity: Activity) {
        if (mAuthIntent != null) {
            activity.startActivityForResult(mAuthIntent, RC_AUTH)
        } else {
            initAuthIntent()
            if (mAuthIntent != null) {
                activity.startActivityForResult(mAuthIntent, RC_AUTH)
            } else {
                showOidcLoginDialog(activity)
            }
        }
    }

    /**
     * When no logout intent exists yet, this only rebuilds the intents and opens nothing, so the
     * user has to trigger it again.
     */
    fun oidcLogout(activity: Activity) {
        mLogOutIntent?.let {
            it.launchUrl(activity, Uri.parse(getLogoutUrl()))
        } ?: initAuthIntent()
    }

    fun oidcProfile(activity: Activity) {
        mProfileIntent?.let {
            it.launchUrl(activity, Uri.parse(getProfileUrl()))
        } ?: initAuthIntent()
    }

    private fun showOidcLoginDialog(activity: Activity) {
        // Precondition: the activity must be a MainActivity, otherwise the cast throws
        // ClassCastException.
        val supportFragmentManager: FragmentManager = (activity as MainActivity).supportFragmentManager
        // The tag lookup stops repeated login attempts from stacking several dialogs.
        if (supportFragmentManager.findFragmentByTag(UnsupportedBrowserDialog::class.java.simpleName) == null) {
            val beginTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            val unsupportedBrowserDialog = UnsupportedBrowserDialog()
            unsupportedBrowserDialog.isCancelable = true
            unsupportedBrowserDialog.show(
                beginTransaction,
                UnsupportedBrowserDialog::class.java.simpleName
            )
        }
    }



    /**
     * Callers of getUserDetails and getUserInfo receive exactly one of these calls per completed
     * request.
     */
    interface OidcResponseHandler {
        fun onSuccess()
        fun onFailure(exception: AuthorizationException?)
    }

    /**
     * Stores ids and names as comma-joined strings in list order; teams with ids 1 and 2 save
     * "1,2". An empty list clears both values.
     */
    fun updateFollowedTeam(activity: Activity, teamList: List<FollowedTeam>) {
        if(teamList.isNotEmpty()) {
            AppPreferences.getInstance(activity).saveFollowedTeamIds(teamList.joinToString(",") { it.id })
            AppPreferences.getInstance(activity).saveFollowedTeamNames(teamList.joinToString(",") { it.name })
        } else {
            AppPreferences.getInstance(activity).saveFollowedTeamIds("")
            AppPreferences.getInstance(activity).saveFollowedTeamNames("")
        }
    }
}
