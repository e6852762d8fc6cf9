/*
 * Drives the splash screen. start() records Firebase user and network properties, increments the
 * stored launch count, and loads app configuration through SectionType, which calls back into this
 * class as both its data and its error listener. The loaded callback applies the config and
 * signals completion. It may then set analytics identities and publish the stored user id. Results
 * reach the UI through LiveData properties, and those properties must be read before anything is
 * posted to them. Environment info is fetched separately through a coroutine.
 */
package app.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.accessibility.AccessibilityManager
import androidx.lifecycle.MutableLiveData
import api.CricketRepository
import app.config.SectionType
import app.core.AnalyticsTracker2
import loader.ArticleListener
import errors.ErrorCallback
import loader.ErrorListener
import app.prefs.AppPreferences
import au.com.belnebex.CricketApp
import au.com.belnebex.social.BrazeHelper
import au.com.belnebex.social.EnvInfo
import au.com.belnebex.social.InMobiHelper
import au.com.belnebex.util.AppUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.useinsider.insider.Insider
import com.useinsider.insider.InsiderIdentifiers
import kotlinx.coroutines.launch

class SplashViewModel(private val context: CricketApp) : BaseViewModel(), ArticleListener,
    ErrorListener {

    private val className = this::class.java.simpleName
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var appGeneralConfig: SectionType

    // Created on first request; values posted before that are dropped.
    private var configCompleteData: MutableLiveData<String>? = null
    private var userIdData: MutableLiveData<String>? = null
    private var errorData: MutableLiveData<ErrorCallback>? = null
    /**
     * The property type is nullable, but the getter always returns a non-null instance once it has
     * been read.
     */
    val configComplete: MutableLiveData<String>?
        get() {
            if (configCompleteData == null) configCompleteData = MutableLiveData()
            return configCompleteData
        }
    val userIdLive: MutableLiveData<String>?
        get() {
            if (userIdData == null) userIdData = MutableLiveData()
            return userIdData
        }
    val errorLive: MutableLiveData<ErrorCallback>?
        get() {
            if (errorData == null) errorData = MutableLiveData()
            return errorData
        }
    private val userPseudoIdKey = "user_pseudo_id"
    private val configsCompleteKey = "ConfigsComplete"
    private val screenNameKey = "screen_name"
    private val viewedScreenKey = "viewed_screen"
    private val envInfoLive = MutableLiveData<EnvInfo>()
    val envInfo: MutableLiveData<EnvInfo> get() = envInfoLive

    /**
     * Order matters: initFirebase assigns the lateinit firebaseAnalytics that
     * updateAnalyticsUserProperties uses later, and fetchAppConfig assigns appGeneralConfig before
     * load can trigger onDataLoaded.
     */
    fun start() {
        initFirebase()
        incrementLaunchCount()
        fetchAppConfig()
    }

    /**
     * postValue may be called from any thread. The stored id is posted as it is, even when it is
     * empty.
     */
    private fun postUserId() {
        userIdData?.postValue(CricketApp.getAppStorage().userId)
    }

    private fun incrementLaunchCount() {
        val prefs = AppPreferences.getInstance(context)
        // Incremented once per start() call, for example a stored count of 4 becomes 5.
        prefs.launchCount = prefs.launchCount + 1
    }

    /**
     * If an id is already stored and the app is resumed, the id is posted at once. Otherwise both
     * callbacks given to fetchConfig post the stored id, so the observer gets a value whichever
     * callback runs.
     */
    fun loadUserData() {
        if (!TextUtils.isEmpty(CricketApp.getAppStorage().userId) && CricketApp.getInstance().isResumed)
            postUserId() else
            CricketApp.getAppStorage().fetchConfig({ postUserId() }) { postUserId() }
    }

    /**
     * When logged in, the Insider and Firebase ids are set only if profile.sub is non-empty. When
     * logged out, both Firebase properties are cleared with null. In both cases it ends by
     * publishing the user id.
     */
    private fun updateAnalyticsUserProperties() {
        if (CricketApp.getAppStorage().isLoggedIn) {
            InMobiHelper.getInstance().updateUnifiedId(context)
              BrazeHelper.getInstance().updateUserId(context)
            val profile = AppPreferences.getInstance(context).userProfile
            if (!TextUtils.isEmpty(profile.sub)) {
                //Sets User ID of Insider
                val insiderIdentifiers: InsiderIdentifiers =
                    InsiderIdentifiers()
                insiderIdentifiers.addUserID(profile.sub)
                Insider.Instance.getCurrentUser().login(insiderIdentifiers)

                firebaseAnalytics.setUserId(profile.sub)
                firebaseAnalytics.setUserProperty(
                    "cricket_id",
                    AppUtils.truncate(profile.sub, 36)
                )
                // The id is lowercased before truncation, so the stored property is at most 36
                // lowercase characters.
                val deviceId: String = AppUtils.getAndroidId(context).lowercase()
                firebaseAnalytics.setUserProperty(
                    "app_device_id",
                    AppUtils.truncate(
                        deviceId, 36
                    )
                )
            }
        } else {
            firebaseAnalytics.setUserProperty(
                "cricket_id",
                null
            )
            firebaseAnalytics.setUserProperty(
                "app_device_id",
                null
            )
        }
        loadUserData()
    }

    /**
     * Any exception is reported as a screen event and then swallowed. firebaseAnalytics is
     * assigned first, so a later failure still leaves it initialised, but a failure in getInstance
     * leaves the lateinit unset.
     */
    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    private fun initFirebase() {
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            // The instance id arrives asynchronously, so user_pseudo_id may be set after the rest
            // of this method has finished.
            firebaseAnalytics.appInstanceId.addOnSuccessListener { appInstanceId ->
                firebaseAnalytics.setUserProperty(
                    userPseudoIdKey,
                    appInstanceId
                )
            }

            val conMgr =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // WIFI and MOBILE both write mobile_network, so when both are connected, the one later
            // in the array overwrites the other.
            for (networkInfo in conMgr.allNetworkInfo) {
                if (networkInfo.typeName.equals("WIFI", true)) if (networkInfo.isConnected) {
                    val wifiManager: WifiManager =
                        context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    var ssid = wifiManager.connectionInfo.ssid

                    // TextUtils.isEmpty is true for null as well, so a null SSID is stored as an
                    // empty string.
                    if (TextUtils.isEmpty(ssid)) ssid = ""
                    firebaseAnalytics.setUserProperty(
                        "mobile_network", ssid
                    )
                }
                if (networkInfo.typeName.equals("MOBILE", true)) if (networkInfo.isConnected) {
                    val telephonyManager =
                        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    val carrierName = telephonyManager.networkOperatorName
                    var serviceProviderName: String = ""
                    if (!TextUtils.isEmpty(carrierName))
                        serviceProviderName = carrierName
                    firebaseAnalytics.setUserProperty("mobile_network", serviceProviderName)
                }
            }

            val accessibilityManager =
                context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            // The accessibility screen is tracked before the splash screen, and only when
            // accessibility is enabled.
            if (accessibilityManager.isEnabled)
                AnalyticsTracker2.getInstance().trackScreen("app/accessibility")
            AnalyticsTracker2.getInstance().trackScreenFlagged("app/splash", false)

        } catch (e: java.lang.Exception) {
            AppUtils.trackScreen("Exception in init firebase")
        }
    }

    /**
     * SectionType receives this object as its listener. Analytics identity setup, and through it
     * loadUserData, runs only when isVersionSupported returns false for the current app version.
     */
    override fun onDataLoaded() {
        CricketApp.applyConfig(appGeneralConfig)
        configCompleteData?.postValue(configsCompleteKey)
        if (!CricketApp.appHelper.isVersionSupported(CricketApp.getAppVersion()))
            updateAnalyticsUserProperties()
    }

    /**
     * Each call replaces appGeneralConfig with a new SectionType, and onDataLoaded applies
     * whichever instance was assigned last.
     */
    fun fetchAppConfig() {
        appGeneralConfig = SectionType(context, this, this)
        appGeneralConfig.load()
    }

    /**
     * The error is tracked even when no observer has requested errorLive, in which case the post
     * is dropped.
     */
    override fun onError(error: ErrorCallback) {
        errorData?.postValue(error)
        AnalyticsTracker2.getInstance().trackConnectionError(error)
    }

    /**
     * On success the info is saved to preferences before it is posted. On failure nothing is
     * posted and only loadingState is set to true.
     */
    fun loadEnvInfo() {
        mainScope.launch {
            val deferredPost = CricketRepository.instance.getEnvInfo()
            try {
                val envInfo = deferredPost.await()
                AppPreferences.getInstance(context).saveEnvInfo(envInfo)
                // The qualifier is needed because the local envInfo hides the property of the same
                // name.
                this@SplashViewModel.envInfo.postValue(envInfo)
            } catch (error: Exception) {
                loadingState.value = true
            }
        }
    }
}
