/*
 * Holds the process-wide state of the app. onCreate stores the single instance, builds the
 * session, tracking and shared services, and registers the connectivity and lifecycle listeners.
 * The rest of the app reads all of these through static getters. Remote config reaches the class
 * through setupConfig or applyConfig and is kept in one static SectionType. Most config getters
 * forward to it and return a fixed fallback while it is null. Many getters are aliases that return
 * the same shared object, so a change made through one is seen through all. The static services
 * are usable only after onCreate has run initServices.
 */
package au.com.belnebex;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;
import androidx.multidex.MultiDexApplication;

import au.com.belnebex.api.model.AppGeneralConfigModel;
import au.com.belnebex.api.model.DomainAdUnit;
import au.com.belnebex.api.model.HomeCarousel;
import au.com.belnebex.api.model.HomeWidget;
import au.com.belnebex.api.model.MatchDayDistance;
import au.com.belnebex.api.model.OnBoardingItems;
import au.com.belnebex.api.model.PromotionPopover;
import au.com.belnebex.api.model.SplashImageData;
import au.com.belnebex.api.model.SponsorItem;
import au.com.belnebex.api.model.SponsoredItem;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.api.request.VolleyRequestQueueGenerator;
import au.com.belnebex.social.GigyaHelper;
import au.com.belnebex.social.InMobiHelper;
import au.com.belnebex.ui.SplashActivity;
import au.com.belnebex.util.BitmapLruCache;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.BitmapUtils;
import au.com.belnebex.util.RadioPlayer;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.account.models.GigyaAccount;
import com.braze.BrazeActivityLifecycleCallbackListener;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.useinsider.insider.Insider;
import com.valrelor.wisdk.TesManager;

import app.core.AuthSessionManager;
import app.core.FloatingVideoPlayer;
import app.core.MatchStreamManager;
import app.core.NetworkChangeReceiver;
import app.core.NielsenTracker;
import app.core.PushTags;
import app.core.TeamStyle;

import app.match.CompetitionsLoader;

import app.prefs.AppPreferences;

import app.config.SectionType;

import errors.ErrorCallback;

import helper.AppHelper;

import fonts.TypefaceCache;

import app.log.Logger;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;

public class CricketApp extends MultiDexApplication {

  private final static String logTag = CricketApp.class.getSimpleName();
  public static int appState;
  // Reset when a video stops or fails.
  public static int launchCount;

  /**
   * Otto bus with ThreadEnforcer.ANY, so events may be posted and handlers registered from any
   * thread. initServices replaces it, and getBus, getEventBus and getTracker each return whichever
   * instance is current.
   */
  private static Bus tracker = new Bus(ThreadEnforcer.ANY);
  /**
   * Process-wide flag changed only by markForeground and markBackground.
   * shouldIgnoreNetworkChanges returns its inverse.
   */
  private static boolean inForeground = false;
  /**
   * Registered in onCreate for the connectivity-change broadcast.
   */
  private final NetworkChangeReceiver connectivityReceiver = new NetworkChangeReceiver();
  /**
   * Per-instance flag kept apart from the static inForeground. Only setResumed changes it.
   */
  private boolean resumed = false;

  /**
   * Set in onCreate. applyConfig reads the base url for the location services from it.
   */
  public static AppHelper appHelper;

  /**
   * The default CricketApp instance
   */
  private static CricketApp instance;
  /**
   * Created lazily from instance by getGigyaHelper.
   */
  private static GigyaHelper gigyaHelper;

  /**
   * Set through setListener and only handed back by getListener.
   */
  private static CompetitionsLoader listener;

  /**
   * Volley specific class for pooling network requests
   */
  private static RequestQueue requestQueue;

  private static ImageLoader imageLoader;
  private static MatchStreamManager dataCache;
  private static AuthSessionManager appStorage;
  private static TeamStyle sdkHelper;
  /**
   * Null until setupConfig or applyConfig supplies one. Every config getter checks it before
   * forwarding.
   */
  private static SectionType appConfig;

  private static NielsenTracker networkHelper;

  private static FloatingVideoPlayer configHelper;
  private static RadioPlayer radioPlayer;
  /**
   * The index last passed to setScreenIndex, 0 until then. isOnScreen compares against it.
   */
  private int screenIndex;
  /**
   * Set true in onCreate once the session, tracker and startup init have run, but before the push
   * tags and the initServices services exist.
   */
  private static boolean initialized;
  /**
   * Built on the first getTypeface call.
   */
  private TypefaceCache typefaces;

  /**
   * Gets the match day distance configuration from the app config.
   *
   * @return match day distance configuration
   */
  public static MatchDayDistance getMatchDayDistance() {
    if (appConfig != null) {
      return appConfig.getMatchDayDistance();
    } else {
      return null;
    }
  }

  /**
   * Gets the current app version from the app config.
   *
   * @return app version
   */
  public static String getAppVersion() {
    if (appConfig != null) {
      return appConfig.getAppVersion();
    } else {
      // Without a config this returns a fixed string, not the version of the installed package.
      return "2.1.2";
    }
  }

  /**
   * Gets the promotional text from the app config.
   *
   * @return promotional text
   */
  public static String getPromoText() {
    if (appConfig != null) {
      return appConfig.getPromoText();
    } else {
      return "";
    }
  }

  /**
   * Gets the config url from the app config.
   *
   * @return config url
   */
  public static String getConfigUrl() {
    if (appConfig != null) {
      return appConfig.getConfigUrl();
    } else {
      return "";
    }
  }

  /**
   * Gets the promotion popover from the app config.
   *
   * @return promotion popover
   */
  public static PromotionPopover getPromotionPopover() {
    if (appConfig != null) {
      return appConfig.getPromotionPopover();
    } else {
      return null;
    }
  }

  /**
   * Gets the max number of popups set up in the app config
   *
   * @return the max number of popups
   */
  public static int getMaxPopups() {
    // With no config the limit falls back to 3 popups.
    if (appConfig != null) {
      return appConfig.getMaxPopups();
    } else {
      return 3;
    }
  }

  /**
   * Gets the splash image data to display, if any.
   *
   * @return Splash image data
   */
  public static SplashImageData getSplashImageData() {
    if (appConfig != null) {
      return appConfig.getSplashImageData();
    } else {
      return null;
    }
  }

  /**
   * Gets the sponsor item configured for a specific section.
   *
   * @param key section key
   * @return sponsor item
   */
  public static SponsorItem getSponsorItem(SectionType.SectionKey key) {
    if (appConfig != null) {
      return appConfig.getSponsorItem(key);
    } else {
      return null;
    }
  }

  /**
   * Gets the max count set up in the app config
   *
   * @return the max count
   */
  public static int getMaxCount() {
    // With no config the count falls back to 99.
    if (appConfig != null) {
      return appConfig.getMaxCount();
    } else {
      return 99;
    }
  }

  /**
   * Gets the app token from the app config.
   *
   * @return app token
   */
  public static String getAppToken() {
    if (appConfig != null) {
      return appConfig.getAppToken();
    } else {
      return null;
    }
  }

  public static int getStatusCode() {
    if (appConfig != null) {
      return appConfig.getStatusCode();
    } else {
      return 0;
    }
  }

  /**
   * Returns true until onCreate has made the tracker. After that the answer is whatever the
   * tracker's isInBackground reports.
   */
  public static boolean isConnected() {
    return networkHelper != null ? networkHelper.isInBackground() : true;
  }

  public List<SponsoredItem> getSponsoredItems() {
    if (appConfig != null) {
      return appConfig.getSponsoredItems();
    } else {
      return new ArrayList<>();
    }
  }

  public String getKeyValue(String key) {
    if (appConfig !=null) {
      return appConfig.getKeyValue(key);
    } else {
      return null;
    }
  }

  /**
   * Maps style codes to faces: 2 to italic, 3 to bold, 4 to medium, and any other value, such as 0
   * or 1, to regular. The cache is built on the first call and reused after that.
   */
  public Typeface getTypeface(int style) {
    if (typefaces == null) {
      typefaces = new TypefaceCache(this);
    }

    switch (style) {
      case 2:
        return typefaces.getItalic();
      case 3:
        return typefaces.getBold();
      case 4:
        return typefaces.getMedium();
      default:
        return typefaces.getRegular();
    }
  }

  public int getThemeColor() {
    // Starts from the forest-green resource and replaces it only when the config has a non-empty
    // hex string. Color.parseColor accepts forms like #RRGGBB or #AARRGGBB and throws
    // IllegalArgumentException on anything else, and nothing here catches that exception.
    int defaultColor = BitmapUtils.getColor2(this, R.color.forest_green);
    if (appConfig != null && !TextUtils.isEmpty(appConfig.getThemeColorHex())) {
      defaultColor = Color.parseColor(appConfig.getThemeColorHex());
    }
    return defaultColor;
  }

  public List<OnBoardingItems> getOnBoardingItems() {
    if (appConfig != null) {
      return appConfig.getOnBoardingItems();
    } else {
      return null;
    }
  }

  public boolean isDarkMode() {
    if (appConfig!= null) {
      return appConfig.isDarkMode();
    } else {
      return false;
    }
  }

  public boolean isPremium() {
    return appConfig != null ? appConfig.isPremium() : false;
  }

  public List<Team> getTeams(boolean isInternational) {
    if (appConfig!= null) {
      return appConfig.getTeams(isInternational);
    } else {
      return null;
    }
  }

  public static boolean isLiveEnabled() {
    if (appConfig != null) {
      return appConfig.isLiveEnabled();
    } else {
      return false;
    }
  }

  public static boolean isVideoEnabled() {
    if (appConfig != null) {
      return appConfig.isVideoEnabled();
    } else {
      return false;
    }
  }

  public static boolean isNewsEnabled() {
    if (appConfig != null) {
      return appConfig.isNewsEnabled();
    } else {
      return false;
    }
  }

  /**
   * Match alerts are only available while notifications are enabled.
   */
  public static boolean isMatchAlertsEnabled() {
    if (appConfig != null && appConfig.isNotificationsEnabled()) {
      return appConfig.isMatchAlertsEnabled();
    }
    return false;
  }

  public static boolean isNotificationsEnabled() {
    if (appConfig != null) {
      return appConfig.isNotificationsEnabled();
    } else {
      return false;
    }
  }

  public static boolean isNotificationTypeEnabled(SectionType.SubscriptionTag subscriptionTag) {
    if (appConfig != null) {
      return appConfig.isNotificationTypeEnabled(subscriptionTag);
    } else {
      return false;
    }
  }

  public static String getLocale() {
    if (appConfig != null) {
      return appConfig.getLocale();
    } else {
      return "";
    }
  }

  public static boolean isTriviaEnabled() {
    if (appConfig != null) {
      return appConfig.isTriviaEnabled();
    } else {
      return false;
    }
  }

   public static int getCacheTtl() {
    if (appConfig != null) {
      return appConfig.getCacheTtl();
    } else {
      return 0;
    }
  }

  public static boolean isAdsEnabled()
  {
    if(appConfig == null) return false;
    return appConfig.isAdsEnabled();
  }

  public static boolean isPersonalized()
  {
    if(appConfig == null) return false;
    return appConfig.isPersonalized();
  }

  public static Bitmap getBitmap(String url, int maxWidth, int maxHeight) {
    // Volley's ImageLoader.get answers at once with a container whose bitmap is set only on a
    // memory-cache hit. Otherwise it queues the fetch and the empty listener ignores the result,
    // so a later call finds the image in the cache.
    ImageLoader.ImageContainer container = imageLoader.get(url, new ImageLoader.ImageListener() {
      @Override
      public void onErrorResponse(VolleyError error) {}

      @Override
      public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {}
    }, maxWidth, maxHeight);
    if (container != null) {
      return container.getBitmap();
    }
    return null;
  }

  public static int getDayRange() {
    if (appConfig != null) {
      return appConfig.getDayRange();
    } else {
      return 7;
    }
  }

  /**
   * One of the few flags that default to true when no config is applied, along with isTabsEnabled.
   */
  public static boolean isPrimaryFeatureEnabled() {
    if (appConfig != null) {
      return appConfig.isPrimaryFeatureEnabled();
    } else {
      return true;
    }
  }

  public static boolean isSecondaryFeatureEnabled() {
    if (appConfig != null) {
      return appConfig.isSecondaryFeatureEnabled();
    } else {
      return false;
    }
  }

  public static int getConfigIntValue() {
    if (appConfig != null) {
      return appConfig.getConfigIntValue();
    } else {
      return 0;
    }
  }

  public static HomeCarousel getHomeCarousel() {
    if (appConfig != null) {
      return appConfig.getHomeCarousel();
    } else {
      return null;
    }
  }

  /**
   * Finds this process's name by matching its pid against the running app processes. Returns null
   * for a null context or when no entry matches.
   */
  public String getCurrentProcessName(Context cxt) {
    if (cxt == null) {
      return null;
    }
    int pid = android.os.Process.myPid();
    ActivityManager manager = (ActivityManager)cxt.getSystemService(Context.ACTIVITY_SERVICE);
    for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
      if (processInfo.pid == pid) {
        return processInfo.processName;
      }
    }
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // This must run before anything in the process creates a WebView, because the data-directory
    // suffix can only be set before WebView initialises.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      setWebViewDataDirectory(this);
    }

    //set insider sdk
    Insider.Instance.init(this, "YOUR_INSIDER_PARTNER_NAME");
    Insider.Instance.setSplashActivity(SplashActivity.class);

    registerConnectivityReceiver();

    // instance is set before the helpers below are built from it. The Insider init and the
    // receiver registration above still see getInstance return null.
    instance = this;
    appHelper = new AppHelper(this);
    appStorage = new AuthSessionManager(instance);
    networkHelper = new NielsenTracker(instance);
    startup.AppInitializer.init(instance);

    initialized = true;

    // Creates PushTags only when peekInstance finds none, keeping any existing instance.
    if (PushTags.peekInstance() == null) {
      PushTags.getInstance(this);
    }
    // Builds the shared services after instance, the helpers and the push tags exist. Before this
    // point the getters for the queue, loader, caches and players return null.
    initServices(instance);
    InMobiHelper.getInstance().initInMobiSdk(instance);

    registerBrazeCallbacks();

    com.android.volley.VolleyLog.DEBUG = false;
  }

  private void registerBrazeCallbacks() {
    // A failure while creating or registering the Braze lifecycle listener is reported through
    // trackScreen and does not stop app start-up.
    try {
      registerActivityLifecycleCallbacks(new BrazeActivityLifecycleCallbackListener(true, true));
    } catch (Exception e) {
      AppUtils.trackScreen("Exception in Braze registration");
    }
  }

  /** Gives every process other than the main one its own WebView data directory */
  @RequiresApi(api = Build.VERSION_CODES.P)
  public void setWebViewDataDirectory(Context context) {
    // The main process is named after the package and keeps the default WebView directory. Every
    // other process gets its own suffix, because from Android P two processes may not share one
    // WebView data directory.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      String processName = getCurrentProcessName(context);
      if (processName != null) {
        if (!getApplicationContext().getPackageName().equals(processName))
          WebView.setDataDirectorySuffix(processName);
      }
    }
  }

  private void registerConnectivityReceiver() {
    // Listens for ConnectivityManager.CONNECTIVITY_ACTION with the receiver held in the final
    // field.
    IntentFilter intFilt = new IntentFilter();
    intFilt.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    this.registerReceiver(this.connectivityReceiver, intFilt);
  }

  public DomainAdUnit getDomainAdUnit() {
    if (appConfig != null) {
      return appConfig.getDomainAdUnit();
    } else {
      return null;
    }
  }

  /**
   * Creates the shared network, image and helper services.
   *
   * @param context
   */
  public static void initServices(CricketApp context) {
    // Each call replaces the bus and every service below it. Objects still holding the previous
    // ones, such as handlers registered on the old bus, do not receive anything through the new
    // ones.
    tracker = new Bus(ThreadEnforcer.ANY);
    sdkHelper = new TeamStyle(context);
    requestQueue = VolleyRequestQueueGenerator.getRequestQueue(context, VolleyRequestQueueGenerator.REQUEST_QUEUE_TYPE.QUEUE_DEFAULT);
    // Set the default cookie manager

    CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    // The image loader shares the request queue above and keeps decoded bitmaps in a
    // BitmapLruCache, which is the cache that getBitmap and loadBitmap read from.
    imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
    dataCache = new MatchStreamManager(context);
    configHelper = new FloatingVideoPlayer(context);
    radioPlayer = new RadioPlayer(context);
    Logger.setup(0, 0, logTag);
  }

  public static ImageLoader getImageLoader() {
    return imageLoader;
  }

  public static CricketApp getInstance() {
    return instance;
  }

  /** The app's one Gigya sign-in helper, made on first use. */
  public static GigyaHelper getGigyaHelper() {
    if (gigyaHelper == null) {
      gigyaHelper = new GigyaHelper(instance);
    }
    return gigyaHelper;
  }

  public static GigyaHelper getGigyaManager() {
    return getGigyaHelper();
  }

  public Gigya<GigyaAccount> getGSAPI() {
    // Returns the Gigya SDK singleton typed to GigyaAccount, separate from the GigyaHelper above.
    return Gigya.getInstance(GigyaAccount.class);
  }

  public static Context getContext() {
    return instance;
  }

  /**
   * A video stopped (VideoPlayerStateReceiver): the radio that the video paused plays again.
   */
  public static void handleVideoStop(String message) {
    Logger.log("CricketApp", "Video stopped: " + message);
    // Uses instance, so it must be called after onCreate. The service receives the AutoRadioResume
    // action.
    instance.startService(new android.content.Intent(instance, au.com.belnebex.service.StreamingRadioService.class)
        .setAction("AutoRadioResume"));
  }

  public static MatchStreamManager getDataCache() {
    return dataCache;
  }

  public static AuthSessionManager getAppStorage() {
    return appStorage;
  }

  public static FloatingVideoPlayer getConfigHelper() {
    return configHelper;
  }

  /**
   * The floating player also manages the screens' inline videos.
   */
  public static FloatingVideoPlayer getVideoManager() {
    return configHelper;
  }

  public static RadioPlayer getRadioPlayer() {
    return radioPlayer;
  }

  public static NielsenTracker getNetworkHelper() {
    return networkHelper;
  }

  public static RequestQueue getRequestQueue() {
    return requestQueue;
  }

  public static TeamStyle getSdkHelper() {
    return sdkHelper;
  }

  public static boolean isInForeground() {
    return inForeground;
  }

  public boolean isOnScreen(int screenIndex) {

    return this.screenIndex == screenIndex;
  }

  /**
   * Called from outside this class. Nothing here changes the flag on its own.
   */
  public static void markBackground() {
    inForeground = false;
  }

  public static void markForeground() {
    inForeground = true;

  }

  public boolean isResumed() {
    return resumed;
  }

  public void setScreenIndex(int screenIndex) {
    this.screenIndex = screenIndex;
  }

  public void setResumed(boolean resumed) {
    this.resumed = resumed;
  }

  public static void setListener(CompetitionsLoader listener) {
    CricketApp.listener = listener;
  }

  public static boolean isInitialized() {
    return initialized;
  }

  public static CricketApp getAppContext() {
    return instance;
  }

  public static CricketApp v() {
    return instance;
  }

  public static AuthSessionManager getUserSession() {
    return appStorage;
  }

  /**
   * The app's event bus, the same as getTracker.
   */
  public static Bus getBus() {
    return tracker;
  }

  public static Bus getEventBus() {
    return tracker;
  }

  public static TeamStyle teamManager() {
    return sdkHelper;
  }

  /**
   * teamManager, getAppTheme, getThemeManager and getSdkHelper all return the same TeamStyle,
   * which initServices replaces.
   */
  public static TeamStyle getAppTheme() {
    return sdkHelper;
  }

  public static TeamStyle getThemeManager() {
    return sdkHelper;
  }

  /**
   * Both preference getters call AppPreferences.getInstance with the app instance on each call
   * instead of caching a field here.
   */
  public static AppPreferences userPrefs() {
    return AppPreferences.getInstance(instance);
  }

  public static AppPreferences getAppSettings() {
    return AppPreferences.getInstance(instance);
  }

  public static MatchStreamManager getMatchStream() {
    return dataCache;
  }

  public static MatchStreamManager liveMatches() {
    return dataCache;
  }

  public static AppHelper getConfig() {
    return appHelper;
  }

  public static ImageLoader imageLoader() {
    return imageLoader;
  }

  /**
   * Network changes are not passed on while the app is in the background.
   */
  public static boolean shouldIgnoreNetworkChanges() {
    return !inForeground;
  }

  public static boolean isOfflineCacheEnabled() {
    return appConfig != null && appConfig.isCachingEnabled();
  }

  /**
   * The at-the-match features (the match-day tile and the location fix it needs) are on in the
   * app's config.
   */
  public static boolean isCompact() {
    return appConfig != null && appConfig.isShowAtMatch();
  }

  public static boolean isFilterEnabled() {
    return appConfig != null && appConfig.isFilterEnabled();
  }

  public static boolean areNotificationsEnabled() {
    return isNotificationsEnabled();
  }

  public static String getKfcTriviaUrl() {
    return appConfig != null ? appConfig.getKfcTriviaUrl() : null;
  }

  public static String getViewersVerdictUrl() {
    return appConfig != null ? appConfig.getViewersVerdictUrl() : null;
  }

  public static String getDefaultVerdictUrl() {
    return getViewersVerdictUrl();
  }

  public static int getRatePromptMinViews() {
    // The rating prompt thresholds fall back to 3 screen views and 7 days when no config is
    // applied.
    return appConfig != null ? appConfig.getScreenViewCountAppRating() : 3;
  }

  public static int getRatePromptMaxDays() {
    return appConfig != null ? appConfig.getDaysCountAppRating() : 7;
  }

  public static HomeWidget getHomeWidget() {
    return appConfig != null ? appConfig.getHomeWidget() : null;
  }

  /**
   * The country the user's session was placed in.
   */
  public String getCountry() {
    // Reads from the session store made in onCreate, so onCreate must have run first.
    return appStorage.getCountryCode();
  }

  public static AppHelper getAppHelper() {
    return appHelper;
  }

  public static CompetitionsLoader getListener() {
    return listener;
  }

  public static SectionType getAppConfig() {
    return appConfig;
  }

  /**
   * With autoplay, the app's config lets videos pop out into the floating player.
   */
  public static boolean isAutoplay() {
    return appConfig != null && appConfig.isAndroidVideoPopOutEnabled();
  }

  public static boolean isFloatingPlayerEnabled() {
    return isAutoplay();
  }

  public static AuthSessionManager getAuthManager() {
    return getAppStorage();
  }

  public static au.com.belnebex.api.model.HighlightPlaceHolder getHighlightPlaceHolder() {
    return appConfig != null ? appConfig.getHighlightPlaceHolder() : null;
  }

  /**
   * The image at the url scaled to width by height, from the image cache; null until it is there,
   * when this starts its fetch into the cache (callers on the main thread ask again later).
   */
  public static Bitmap loadBitmap(String url, int width, int height) {
    // Unlike getBitmap, this turns any exception into a null result, including the
    // IllegalStateException Volley throws when get is called off the main thread.
    try {
      return imageLoader.get(url, new ImageLoader.ImageListener() {
        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        }

        @Override
        public void onErrorResponse(com.android.volley.VolleyError error) {
        }
      }, width, height).getBitmap();
    } catch (Exception e) {
      return null;
    }
  }

  // The match the user just followed, whose card shows the alert hint once; 0 for none.
  private int alertMatchId;
  /**
   * Counts onMatchFollowed calls since the last setNotificationPromptCount.
   * shouldPromptNotification needs it to be above zero.
   */
  private int notificationPromptCount;

  /**
   * Example: onMatchFollowed(42) stores 42 and raises the count from 0 to 1, so
   * hasAlertForMatch(42) and shouldPromptNotification(42) are true while both are false for 7.
   * Following another match replaces the stored id.
   */
  public void onMatchFollowed(int matchId) {
    alertMatchId = matchId;
    notificationPromptCount++;
  }

  public boolean hasAlertForMatch(int matchId) {
    // An id of 0 means no match, so hasAlertForMatch(0) is false even when nothing has been
    // followed.
    return alertMatchId != 0 && alertMatchId == matchId;
  }

  public void setAlertMatchId(int matchId) {
    alertMatchId = matchId;
  }

  public boolean shouldPromptNotification(int matchId) {
    return notificationPromptCount > 0 && hasAlertForMatch(matchId);
  }

  /**
   * Setting 0 stops shouldPromptNotification, while hasAlertForMatch still reports the stored
   * match.
   */
  public void setNotificationPromptCount(int count) {
    notificationPromptCount = count;
  }

  public static boolean isFlagSet(int flag) {
    return false;
  }

  public static Bus getTracker() {
    return tracker;
  }

  /**
   * No-op callbacks handed to the SectionType built in setupConfig, so that config reports nothing
   * back to this class.
   */
  private static void onNoop() {}
  private static void onConfigChanged(ErrorCallback errorCallback) {}

  /**
   * Sets the app config and switches off stored alert preferences for
   * notification types the config does not allow.
   * @param sectionType
   */
  public static void applyConfig(SectionType sectionType) {
    // Passing null clears the config, after which every config getter returns its fallback. A
    // non-null config replaces the old one entirely.
    appConfig = sectionType;
    // The location services (WISDK) run only when the config enables them.
    if (appConfig != null && appConfig.isWiSdkEnabled()) {
      // Needs appHelper and instance from onCreate. It runs on every applyConfig call whose config
      // has WISDK on, with the endpoint built as https, then the helper's base url, then /wisdk/.
      TesManager.getInstance().start(instance, "https://" + appHelper.getBaseUrl() + "/wisdk/");
    }
    // Only switches preferences off. Each of the eleven types below loses its stored preference
    // when the config disallows it and the user had it on, and none is ever switched on. With
    // notifications off overall, the stored choices are left as they are.
    if (appConfig != null && appConfig.isNotificationsEnabled()) {
      AppPreferences appPreferences = AppPreferences.getInstance(instance);
      if (!appConfig.isNotificationTypeEnabled(SectionType.SubscriptionTag.MATCH_STARTS)
          && appPreferences.isMatchStartNotification()) {
        appPreferences.setMatchStartNotification(false);
      }
      if (!appConfig.isNotificationTypeEnabled(SectionType.SubscriptionTag.WICKETS)
          && appPreferences.isWicketNotification()) {
        appPreferences.setWicketNotification(false);
      }
      if (!appConfig.isNotificationTypeEnabled(SectionType.SubscriptionTag.SCORED_SIX)
          && appPreferences.isSixesNotification()) {
        appPreferences.setSixesNotification(false);
      }
      if (!appConfig.isNotificationTypeEnabled(SectionType.SubscriptionTag.FINAL_SCORE)
          && appPreferences.isMatchFinishesNotification()) {
        appPreferences.setMatchFinishesNotification(false);
      }
      if (!appConfig.isNotificationTypeEnabled(SectionType.SubscriptionTag.BREAKING_NEWS)
          && appPreferences.isBreakingNewsNotification()) {
        appPreferences.setBreakingNewsNotification(false);
      }
      if (!appConfig.isNotificationTypeEnabled(SectionType.SubscriptionTag.VIDEO_HIGHLIGHTS)
          && appPreferences.isVideoHighlightsNotification()) {
        appPreferences.setVideoHighlightsNotification(false);
      }
      if (!appConfig.isNotificationTypeEnabled(SectionType.SubscriptionTag.TARGETED_MARKETING)
          && appPreferences.isTargetMarketingNotification()) {
        appPreferences.setTargetMarketingNotification(false);
      }
      if (!appConfig.isNotificationTypeEnabled(SectionType.SubscriptionTag.VIEWERS_VERDICT)
          && appPreferences.isVerdictNotification()) {
        appPreferences.setVerdictNotification(false);
      }
      if (!appConfig.isNotificationTypeEnabled(SectionType.SubscriptionTag.KFC_TRIVIA)
          && appPreferences.isKfcTriviaNotification()) {
        appPreferences.setKfcTriviaNotification(false);
      }
      if (!appConfig.isNotificationTypeEnabled(SectionType.SubscriptionTag.INNINGS_ENDS)
          && appPreferences.isEndInningNotification()) {
        appPreferences.setEndInningNotification(false);
      }
      if (!appConfig.isNotificationTypeEnabled(SectionType.SubscriptionTag.SESSION_ENDS)
          && appPreferences.isEndSessionNotification()) {
        appPreferences.setEndSessionNotification(false);
      }
    }
  }

  public static String getSessionId() {
    if (appConfig != null) {
      return appConfig.getSessionId();
    } else {
      return null;
    }
  }

  public static void setupConfig(AppGeneralConfigModel config) {
    if (config != null) {
      // A null model is ignored and the previous config stays. Otherwise a fresh SectionType with
      // no-op callbacks is filled from the model and passed through applyConfig, which also
      // switches off disallowed alert preferences.
      appConfig = new SectionType(instance, CricketApp::onNoop, CricketApp::onConfigChanged);
      appConfig.setConfig(config);
      applyConfig(appConfig);
    }
  }

  public static String getRegion() {
    if (appConfig != null) {
      return appConfig.getRegion();
    } else {
      return "";
    }
  }

  public static boolean isTabsEnabled() {
    // Tabs default to on when no config is applied.
    if (appConfig!=null) {
      return appConfig.isTabsEnabled();
    } else {
      return true;
    }
  }

  public static String getUserToken() {
    if (appConfig!= null) {
      return appConfig.getUserToken();
    } else {
      return "";
    }
  }
}
