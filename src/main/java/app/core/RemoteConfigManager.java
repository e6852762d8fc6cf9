/*
 * Loads app settings from Firebase Remote Config and turns them into one AppGeneralConfigModel
 * handed to waiting listeners. fetchData queues a listener, then starts a fetch-and-activate and a
 * 10-second timer. Whichever of fetch completion and timer finish runs first answers every queued
 * listener; the later one only refreshes state. createConfigModel reads each key from the active
 * values, which are the bundled XML defaults until a fetch activates. It passes JSON keys to parse
 * helpers, which turn empty or malformed input into null or a partial result instead of throwing.
 */
package app.core;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Pair;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.AppGeneralConfigModel;
import au.com.belnebex.api.model.DomainAdUnit;
import au.com.belnebex.api.model.FBPlayerBaysDataModel;
import au.com.belnebex.api.model.HighlightPlaceHolder;
import au.com.belnebex.api.model.HomeCarousel;
import au.com.belnebex.api.model.HomeWidget;
import au.com.belnebex.api.model.MatchDayDistance;
import au.com.belnebex.api.model.OnBoardingItems;
import au.com.belnebex.api.model.PlaceHolderImage;
import au.com.belnebex.api.model.PlaceHolderImages;
import au.com.belnebex.api.model.PromotionPopover;
import au.com.belnebex.api.model.SplashImageData;
import au.com.belnebex.api.model.SponsorItem;
import au.com.belnebex.api.model.SponsoredItem;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.util.AppUtils;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import listener.ConfigResponseListener;
import app.log.Logger;
import app.matchday.PlayerBaysSource;
import app.matchday.SourceStateStore;

public class RemoteConfigManager {

    private static String TAG = "e";
    private static RemoteConfigManager instance;
    /**
     * Replaced on each fetchData call with a listener; the previous one is cancelled first, so
     * only the newest timer can fire.
     */
    private CountDownTimer timeoutTimer;
    /**
     * Set once the waiting listeners have been answered. All fetchData calls share this one flag,
     * so listeners of overlapping calls wait in pendingListeners and are answered together.
     */
    private boolean responded;
    /**
     * Listeners added by fetchData and not yet answered; answerPending empties it in one go.
     */
    private final List<ConfigResponseListener> pendingListeners = new ArrayList<>();
    /**
     * Last built model: rebuilt after each successful fetch, and built from active or default
     * values when a fetch fails or times out and none exists yet.
     */
    private AppGeneralConfigModel config;
    /**
     * Holds the same 1800-second (30-minute) value that the constructor passes to Firebase.
     */
    private final long minFetchInterval;
    private FirebaseRemoteConfig remoteConfig;

    private RemoteConfigManager() {
        minFetchInterval = 1800L;
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Firebase reuses cached values instead of fetching over the network while the last
        // successful fetch is under 1800 seconds old, so repeated fetchData calls within 30
        // minutes complete from cache.
        remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(1800L)
                .build());
        // Every getter returns these XML defaults for a key until fetched values are activated, so
        // the model can be built even if no fetch ever succeeds.
        remoteConfig.setDefaultsAsync(R.xml.default_firebase_config);
    }

    /**
     * Created on first call and reused afterwards; the constructor also configures the shared
     * FirebaseRemoteConfig instance.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    /**
     * A null listener makes the call do nothing: no fetch and no timer. Otherwise each call resets
     * the shared responded flag, so a fetch from an earlier call that completes after this point
     * answers this new listener too, with the model it holds then. Example: call A at 0 s, call B
     * at 2 s, and A's fetch completes at 3 s; A and B are both answered at 3 s, and B's later
     * completion only refreshes the app's config.
     */
    public void fetchData(final ConfigResponseListener listener) {
        AppUtils.trackScreen("--fetchData++");
        if (listener != null) {
            responded = false;
            pendingListeners.add(listener);
            // The listener is passed through, but onFetchComplete answers the whole queue, not
            // just this listener.
            remoteConfig.fetchAndActivate().addOnCompleteListener(task -> onFetchComplete(listener, task));

            // Cancelling the previous timer leaves no listener unanswered, since this call's timer
            // answers every listener still waiting.
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
            // Answers with the current or default config if Firebase has not answered within 10 seconds
            (timeoutTimer = new CountDownTimer(10000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    AppUtils.trackScreen("--fetchData.mCountDownTimer.finish" + !responded
                            + " -- " + (listener != null));
                    if (!responded && listener != null) {
                        // Set before answering so a fetch that completes later only pushes its
                        // model to the app instead of answering again.
                        responded = true;
                        // Keeps a model from an earlier successful fetch rather than rebuilding it
                        // from defaults.
                        if (config == null) {
                            config = createConfigModel();
                        }
                        answerPending();
                    }
                }
            }).start();
        }
    }

    /**
     * Runs when the fetch task finishes. On success the model is rebuilt from the newly activated
     * values. On failure the previous model stays, and only a missing one is built from active or
     * default values. Whether it then answers the queue or only hands the model to the app depends
     * on whether the timer got there first.
     */
    private void onFetchComplete(ConfigResponseListener listener, Task<Boolean> task) {
        AppUtils.trackScreen("--fetchData.OnComplete");
        if (task.isSuccessful()) {
            AppUtils.trackScreen("--FIREBASE FETCH SUCCESS FULL");
            config = createConfigModel();
        } else {
            AppUtils.trackScreen("--FIREBASE FETCH FAILED");
        }
        if (config == null) {
            config = createConfigModel();
        }
        AppUtils.trackScreen("--fetchData.OnComplete " + responded);
        if (!responded) {
            responded = true;
            answerPending();
        } else {
            // The listener was already answered by the timeout, so only the app's config is updated
            CricketApp.setupConfig(config);
        }
    }

    /**
     * Copies and clears the queue before calling out. A listener that calls fetchData from
     * onResponse therefore adds to the fresh list and is not answered in this loop, and the list
     * is never changed while it is being iterated.
     */
    private void answerPending() {
        List<ConfigResponseListener> waiting = new ArrayList<>(pendingListeners);
        pendingListeners.clear();
        for (ConfigResponseListener waitingListener : waiting) {
            waitingListener.onResponse(config);
        }
    }

    /**
     * Stores the new model in the config field at once, before filling it. parsePlaceHolderImages
     * relies on this, because applyHighlightPlaceHolder writes into config and must reach the
     * model being built. Numeric keys are read as long and narrowed by an int cast, which keeps
     * only the low 32 bits: 4294967297 becomes 1.
     */
    private AppGeneralConfigModel createConfigModel() {
        AppUtils.trackScreen("--createConfigModel+++");
        config = new AppGeneralConfigModel();
        config.featuredSeriesId = (int) remoteConfig.getLong("featuredSeriesId");
        config.pointsTableTeamId = (int) remoteConfig.getLong("pointsTableTeamId");
        config.bblSeriesId = (int) remoteConfig.getLong("bblSeriesId");
        config.wbblSeriesId = (int) remoteConfig.getLong("wbblSeriesId");
        config.matchdayDistance = parseMatchDayDistance(remoteConfig.getString("matchdayDistance"));
        config.preRollsURL = remoteConfig.getString("preRollsURL");
        config.preRollsVodURL = remoteConfig.getString("preRollsVodURL");
        config.preRollsLiveURL = remoteConfig.getString("preRollsLiveURL");
        config.viewersVerdictEnabled = remoteConfig.getBoolean("viewersVerdictEnabled");
        config.orangeListSeriesInfo = remoteConfig.getString("orangeListSeriesInfo");
        config.androidVideoPopOutEnabled = remoteConfig.getBoolean("androidVideoPopOutEnabled");
        config.kfcTriviaEnabled = remoteConfig.getBoolean("kfcTriviaEnabled");
        config.preRollsEnabled = remoteConfig.getBoolean("preRollsEnabled");
        config.showBBL = remoteConfig.getBoolean("showBBL");
        config.showPointsTable = remoteConfig.getBoolean("showPointsTable");
        config.nielsenEnabled = remoteConfig.getBoolean("nielsenEnabled");
        config.notificationTypesEnabled = parseStringList(remoteConfig.getString("notificationTypesEnabled"));
        config.bblClubs = parseTeams(remoteConfig.getString("bblClubs"));
        config.wbblClubs = parseTeams(remoteConfig.getString("wbblClubs"));
        config.promotionPopover = parsePromotionPopover(remoteConfig.getString("promotionPopover"));
        config.sponsorItems = parseSponsorItems(remoteConfig.getString("sponsorItems"));
        config.sponsoredItem = parseSponsoredItems(remoteConfig.getString("sponsoredScreens"));
        config.kfcTriviaURL = remoteConfig.getString("kfcTriviaURL");
        config.viewersVerdictURL = remoteConfig.getString("viewersVerdictURL");
        // A fixed colour, not read from Remote Config.
        config.appColour = "#013336";
        config.isEligibileChannelTwoSecondDelay = remoteConfig.getBoolean("isEligibileChannelTwoSecondDelay");
        config.showAtMatch = remoteConfig.getBoolean("showAtMatch");
        config.cachingEnabled = remoteConfig.getBoolean("cachingEnabled");
        config.staticMaps = parseStaticMaps(remoteConfig.getString("staticMaps"));
        config.matchCentreSponsor = parseMatchCentreSponsor(remoteConfig.getString("matchCentreSponsor"));
        AppUtils.trackScreen("--createConfigModel---");
        config.onBoarding = parseOnBoarding(remoteConfig.getString("onBoarding"));
        config.matchDaySponsors = parseSponsorItems(remoteConfig.getString("matchDaySponsors"));
        config.matchDaySeatUpgrade = remoteConfig.getString("matchDaySeatUpgrade");
        config.matchDayPlayerBays = remoteConfig.getBoolean("matchDayPlayerBays");
        config.matchDayListOptionReversed = remoteConfig.getBoolean("matchDayListOptionReversed");
        config.freeStreamDisclaimer = remoteConfig.getString("freeStreamDisclaimer");
        config.kayoStreamDisclaimer = remoteConfig.getString("kayoStreamDisclaimer");
        config.enablePremiumStreams = remoteConfig.getBoolean("enablePremiumStreams");
        config.thankYouExpireTime = remoteConfig.getLong("thankYouExpireTime");
        config.isWISDKEnabled = remoteConfig.getBoolean("isWISDKEnabled");
        if (config.enablePremiumStreams) {
            // Read only when premium streams are on; otherwise the field keeps its initial value
            // in the new model.
            config.kayoRegistrationUrl = remoteConfig.getString("kayoRegistrationUrl");
        }
        config.enableStickyAd = remoteConfig.getBoolean("enableStickyAd");
        config.isPeakSeason = remoteConfig.getBoolean("isPeakSeason");
        // A successful parse also hands the model to SourceStateStore as the Firebase source.
        config.playerBaysDataModel = parsePlayerBays(remoteConfig.getString("playerBaysDataModel"));
        config.bblThemeEnabled = remoteConfig.getBoolean("bblThemeEnabled");
        config.minAppVersionForceUpgrade = remoteConfig.getString("minAppVersionForceUpgrade");
        config.splashImageData = parseSplashImageData(remoteConfig.getString("splashImageData"));
        config.homeWidgetData = parseHomeWidget(remoteConfig.getString("homeWidget"));
        config.homeCarousel = parseHomeCarousel(remoteConfig.getString("homeCarousel"));
        config.filterEnabled = remoteConfig.getBoolean("filterEnabled");
        config.teamsFilterLimit = (int) remoteConfig.getLong("teamsFilterLimit");
        config.daysCountAppRating = (int) remoteConfig.getLong("daysCountAppRating");
        config.screenViewCountAppRating = (int) remoteConfig.getLong("screenViewCountAppRating");
        config.hideHclLogo = remoteConfig.getBoolean("hideHclLogo");
        // Must run after config was replaced above, since a Highlights entry writes its place
        // holder straight into config.
        config.placeHolderImages = parsePlaceHolderImages(remoteConfig.getString("placeHolderImages"));
        config.careerStatTypes = parseStringList(remoteConfig.getString("careerStatTypes"));
        config.onboardBbl = remoteConfig.getBoolean("onboardBbl");
        config.fanActBrowserLinks = parseStringList(remoteConfig.getString("fanActBrowserLinks"));
        config.authKey = remoteConfig.getString("api_auth_key");
        return config;
    }

    /**
     * Empty input gives null. Each array element must be an object, and each object yields at most
     * one pair. On a parse failure the error is logged and the pairs gathered so far are returned,
     * so a string that is not an array gives an empty list, not null. Example: [{"a":"x"},{},5]
     * gives one pair ("a","x"), because {} adds nothing and 5 fails at getJSONObject.
     */
    private List<Pair<String, String>> parseStaticMaps(String staticMaps) {
        if (!TextUtils.isEmpty(staticMaps)) {
            List<Pair<String, String>> result = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(staticMaps);
                int length = jsonArray.length();
                result = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Iterator<String> keys = jsonObject.keys();
                    Pair<String, String> map = null;
                    // Only the last key of each object is kept
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = jsonObject.getString(key);
                        map = new Pair<>(key, value);
                    }
                    if (map != null) {
                        result.add(map);
                    }
                }
            } catch (Exception e) {
                Logger.log(TAG, "" + e.toString());
            }
            return result;
        }
        return null;
    }

    /**
     * Empty input and input that is not a JSON array both give null. A failure on a later element
     * returns the items decoded before it, so an array of three whose third element is not an
     * object yields two. Each element is re-serialized and mapped by Gson.
     */
    private List<OnBoardingItems> parseOnBoarding(String onBoarding) {
        List<OnBoardingItems> result = null;
        if (!TextUtils.isEmpty(onBoarding)) {
            try {
                JSONArray jsonArray = new JSONArray(onBoarding);
                int length = jsonArray.length();
                result = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    result.add(new Gson().fromJson(jsonObject.toString(), OnBoardingItems.class));
                }
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
            }
            return result;
        }
        return null;
    }

    /**
     * Same contract as parseOnBoarding, producing Team items.
     */
    private List<Team> parseTeams(String teams) {
        List<Team> result = null;
        if (!TextUtils.isEmpty(teams)) {
            try {
                JSONArray jsonArray = new JSONArray(teams);
                int length = jsonArray.length();
                result = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    result.add(new Gson().fromJson(jsonObject.toString(), Team.class));
                }
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
            }
            return result;
        }
        return null;
    }

    /**
     * Expects a single JSON object; empty or invalid input is logged where it fails and gives
     * null. The string is checked as an object by JSONObject before Gson maps it.
     */
    private DomainAdUnit parseMatchCentreSponsor(String matchCentreSponsor) {
        if (!TextUtils.isEmpty(matchCentreSponsor)) {
            try {
                JSONObject jsonObject = new JSONObject(matchCentreSponsor);
                return new Gson().fromJson(jsonObject.toString(), DomainAdUnit.class);
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
                return null;
            }
        }
        return null;
    }

    /**
     * Null for empty or non-object input, otherwise Gson's mapping of the object.
     */
    private HomeCarousel parseHomeCarousel(String homeCarousel) {
        if (!TextUtils.isEmpty(homeCarousel)) {
            try {
                JSONObject jsonObject = new JSONObject(homeCarousel);
                return new Gson().fromJson(jsonObject.toString(), HomeCarousel.class);
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
                return null;
            }
        }
        return null;
    }

    /**
     * Same single-object contract as parseHomeCarousel.
     */
    private HomeWidget parseHomeWidget(String homeWidget) {
        if (!TextUtils.isEmpty(homeWidget)) {
            try {
                JSONObject jsonObject = new JSONObject(homeWidget);
                return new Gson().fromJson(jsonObject.toString(), HomeWidget.class);
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
                return null;
            }
        }
        return null;
    }

    /**
     * Keys each entry by its screen, so a later entry for the same screen replaces the earlier
     * one. Empty input and a bad array both give null, while a failure part-way returns the
     * entries mapped so far. A screen named Highlights, in any letter case, also sets
     * config.highlightPlaceHolder.
     */
    private HashMap<String, PlaceHolderImages> parsePlaceHolderImages(String imageModels) {
        HashMap<String, PlaceHolderImages> placeHolderMap = null;
        if (!TextUtils.isEmpty(imageModels)) {
            try {
                JSONArray jsonArray = new JSONArray(imageModels);
                int length = jsonArray.length();
                placeHolderMap = new HashMap<>();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    PlaceHolderImages placeHolderImage =
                            new Gson().fromJson(jsonObject.toString(), PlaceHolderImages.class);
                    placeHolderMap.put(placeHolderImage.getScreen(), placeHolderImage);
                    if (placeHolderImage.getScreen().equalsIgnoreCase("Highlights")) {
                        applyHighlightPlaceHolder(placeHolderImage);
                    }
                }
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
            }
        }
        return placeHolderMap;
    }

    /**
     * Public and static, unlike the other parsers. Empty or invalid input returns null without
     * touching SourceStateStore; only a successful parse reaches it.
     */
    public static FBPlayerBaysDataModel parsePlayerBays(String playerBays) {
        if (!TextUtils.isEmpty(playerBays)) {
            try {
                JSONObject jsonObject = new JSONObject(playerBays);
                FBPlayerBaysDataModel model = new Gson().fromJson(jsonObject.toString(), FBPlayerBaysDataModel.class);
                SourceStateStore.getInstance().setState(SourceStateStore.DataSource.FIREBASE,
                        new PlayerBaysSource(model));
                return model;
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
                return null;
            }
        }
        return null;
    }

    /**
     * Null for empty or non-object input, otherwise the Gson-mapped popover.
     */
    private PromotionPopover parsePromotionPopover(String promotionPopover) {
        if (!TextUtils.isEmpty(promotionPopover)) {
            try {
                JSONObject jsonObject = new JSONObject(promotionPopover);
                return new Gson().fromJson(jsonObject.toString(), PromotionPopover.class);
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
                return null;
            }
        }
        return null;
    }

    /**
     * Same single-object contract as parsePromotionPopover.
     */
    private SplashImageData parseSplashImageData(String splashImageData) {
        if (!TextUtils.isEmpty(splashImageData)) {
            try {
                JSONObject jsonObject = new JSONObject(splashImageData);
                return new Gson().fromJson(jsonObject.toString(), SplashImageData.class);
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
                return null;
            }
        }
        return null;
    }

    /**
     * Array-of-objects parser like parseTeams: null for empty or non-array input, and a partial
     * list when a later element fails.
     */
    private List<SponsorItem> parseSponsorItems(String items) {
        List<SponsorItem> result = null;
        if (!TextUtils.isEmpty(items)) {
            try {
                JSONArray jsonArray = new JSONArray(items);
                int length = jsonArray.length();
                result = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    result.add(new Gson().fromJson(jsonObject.toString(), SponsorItem.class));
                }
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
            }
            return result;
        }
        return null;
    }

    /**
     * Fed from the sponsoredScreens key, with the same partial-list behaviour as
     * parseSponsorItems.
     */
    private List<SponsoredItem> parseSponsoredItems(String items) {
        List<SponsoredItem> result = null;
        if (!TextUtils.isEmpty(items)) {
            try {
                JSONArray jsonArray = new JSONArray(items);
                int length = jsonArray.length();
                result = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    result.add(new Gson().fromJson(jsonObject.toString(), SponsoredItem.class));
                }
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
            }
            return result;
        }
        return null;
    }

    /**
     * Null for empty or non-object input, otherwise the Gson-mapped distance settings.
     */
    public MatchDayDistance parseMatchDayDistance(String input) {
        if (!TextUtils.isEmpty(input)) {
            try {
                JSONObject jsonObject = new JSONObject(input);
                return new Gson().fromJson(jsonObject.toString(), MatchDayDistance.class);
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
                return null;
            }
        }
        return null;
    }

    /**
     * Gson decodes into a raw ArrayList with no declared element type, so ["a","b"] gives a
     * two-element list. Failures are reported through trackScreen rather than Logger and give
     * null.
     */
    public List<String> parseStringList(String input) {
        if (!TextUtils.isEmpty(input)) {
            try {
                ArrayList<String> jsonArray = new ArrayList<>();
                return new Gson().fromJson(input, jsonArray.getClass());
            } catch (Exception e) {
                AppUtils.trackScreen("Error in parsing the JSON");
                return null;
            }
        }
        return null;
    }

    /**
     * Called only while config holds the model under construction. Image types Sixes, Fours and
     * Wickets are matched ignoring case, and other types are ignored. When two images share a
     * type, the later URL wins. Example: images typed sixes and FOURS set the six and four URLs
     * and leave the wicket one unset.
     */
    private void applyHighlightPlaceHolder(PlaceHolderImages highlightPlaceHolder) {
        if (highlightPlaceHolder != null) {
            HighlightPlaceHolder holder = new HighlightPlaceHolder();
            holder.setEnabled(highlightPlaceHolder.isEnabled());
            for (PlaceHolderImage image : highlightPlaceHolder.getImage()) {
                if (image.getType().equalsIgnoreCase("Sixes")) {
                    holder.setSixImage(image.getUrl());
                } else if (image.getType().equalsIgnoreCase("Fours")) {
                    holder.setFourImage(image.getUrl());
                } else if (image.getType().equalsIgnoreCase("Wickets")) {
                    holder.setWicketImage(image.getUrl());
                }
            }
            config.highlightPlaceHolder = holder;
        }
    }
}
