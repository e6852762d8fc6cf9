/*
 * Holds the app's general configuration, which is fetched through the RemoteConfigManager
 * singleton, and serves it through getters that fall back to fixed defaults until a model is
 * stored. The load, refresh and register methods all start the same fetch, with this object as the
 * listener. A model enters through onDataLoaded, which setConfig also uses. That method first
 * turns the configured notification type strings into SubscriptionTag values, then passes the
 * model to the ApiLoader superclass, and finally indexes sponsor items by screen for the device's
 * region. Most getters check hasData() first, so they can be called at any time.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.AppGeneralConfigModel;
import au.com.belnebex.api.model.DomainAdUnit;
import au.com.belnebex.api.model.HighlightPlaceHolder;
import au.com.belnebex.api.model.HomeCarousel;
import au.com.belnebex.api.model.HomeWidget;
import au.com.belnebex.api.model.MatchDayDistance;
import au.com.belnebex.api.model.OnBoardingItems;
import au.com.belnebex.api.model.PromotionPopover;
import au.com.belnebex.api.model.SplashImageData;
import au.com.belnebex.api.model.SponsorItem;
import au.com.belnebex.api.model.SponsoredItem;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.util.AppUtils;

import com.android.volley.Request;

import app.core.RemoteConfigManager;

import listener.ConfigResponseListener;
import loader.ApiLoader;
import loader.ArticleListener;
import loader.ErrorListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SectionType extends ApiLoader<AppGeneralConfigModel> implements ConfigResponseListener {

    /**
     * Sponsor items keyed by screen, filled by loadSponsorItems for the current region only.
     * getSponsorItem reads it and returns null for a screen that has no item.
     */
    private HashMap<SectionKey, SponsorItem> sponsorItems = new HashMap<>();

    /**
     * SubscriptionTag values derived in onDataLoaded from the configuration's enabled type
     * strings. hasNotificationType and isLiveEnabled search this list, not the raw strings.
     */
    public List<SubscriptionTag> notificationTypes = new ArrayList();
    // set when a match-scoring notification type is enabled
    private boolean notificationSet;

    /**
     * Only passes the listeners to ApiLoader. No fetch starts until load, refresh or register is
     * called.
     */
    public SectionType(Context context, ArticleListener listener, ErrorListener errorListener) {
        super(context, listener, errorListener);
    }

    @Override
    protected Request<?> createRequest() {
        // Builds no Volley request, because fetching starts in register instead.
        return null;
    }

    public void register() {
        // Passes this object as the listener, so load and refresh behave exactly like a direct
        // register call.
        RemoteConfigManager.getInstance().fetchData(this);
    }

    /**
     * The configuration comes from Remote Config, not from a request of its own.
     */
    @Override
    public void load(Object tag) {
        register();
    }

    public void refresh() {
        register();
    }

    public void setConfig(AppGeneralConfigModel config) {
        // Lets a caller supply a model directly. It takes the same path as a fetched one, so
        // notification types and sponsor items are derived from it as well.
        onDataLoaded(config);
    }

    public HomeCarousel getHomeCarousel() {
        return hasData() ? getData().homeCarousel : null;
    }

    public boolean isShowBbl() {
        return hasData() && getData().showBBL;
    }

    public boolean isShowAtMatch() {
        return hasData() && getData().showAtMatch;
    }

    public int getScreenViewCountAppRating() {
        // Falls back to 3 screen views and 7 days (getDaysCountAppRating) only before data is
        // stored. Once a model is loaded, its values are used as they are, even zero.
        return hasData() ? getData().screenViewCountAppRating : 3;
    }

    public int getDaysCountAppRating() {
        return hasData() ? getData().daysCountAppRating : 7;
    }

    public int getBblSeriesId() {
        // Returns zero before data arrives, as getWbblSeriesId and getFeaturedSeriesId do.
        return hasData() ? getData().bblSeriesId : 0;
    }

    public int getWbblSeriesId() {
        return hasData() ? getData().wbblSeriesId : 0;
    }

    public boolean isPremiumStreamsEnabled() {
        return hasData() && getData().enablePremiumStreams;
    }

    public boolean isBblThemeEnabled() {
        return hasData() && getData().bblThemeEnabled;
    }

    public List<Team> getClubs(boolean bbl) {
        // With data, true selects bblClubs and false selects wbblClubs. Without data the result is
        // null, and getTeams returns the same thing.
        if (hasData()) {
            return bbl ?
                    getData().bblClubs :
                    getData().wbblClubs;
        }

        return null;
    }

    public HomeWidget getHomeWidget() {
        return hasData() ? getData().homeWidgetData : null;
    }

    public HighlightPlaceHolder getHighlightPlaceHolder() {
        return hasData() ? getData().highlightPlaceHolder : null;
    }

    public SplashImageData getSplashImageData() {
        return hasData() ? getData().splashImageData : null;
    }

    public List<String> getFanActBrowserLinks() {
        // Before data, each call returns a new empty list that callers may iterate. After a load,
        // the model's list is returned as stored.
        return hasData() ? getData().fanActBrowserLinks : new ArrayList();
    }

    public List<String> getCareerStatTypes() {
        return hasData() ? getData().careerStatTypes : new ArrayList();
    }

    public List<String> getConfigHelper() {
        // Returns the same list as getCareerStatTypes, and so does getCareerStatsEnabled.
        return getCareerStatTypes();
    }

    public List<String> getCareerStatsEnabled() {
        return getCareerStatTypes();
    }

    public MatchDayDistance getMatchdayDistance() {
        return hasData() ? getData().matchdayDistance : null;
    }

    public boolean isOnboardBbl() {
        return hasData() && getData().onboardBbl;
    }

    public List<OnBoardingItems> getOnBoarding() {
        return hasData() ? getData().onBoarding : null;
    }

    public PromotionPopover getPromotionPopover() {
        // Returns the popover only while isPromotionActive holds, otherwise null.
        if (isPromotionActive()) {
            return getData().promotionPopover;
        }

        return null;
    }

    private boolean isPromotionActive() {
        // The promotion counts only when the popover has an Android URL and both dates are set.
        // For example, with start at 10:00 and end at 12:00 local time, it is active at 11:00 but
        // not at exactly 10:00 or 12:00, because both comparisons are strict.
        if (hasData() && getData().promotionPopover != null &&
                getData().promotionPopover.androidUrl != null &&
                getData().promotionPopover.startDate != null &&
                getData().promotionPopover.endDate != null) {
            Date startDate = AppUtils.parseUtcToLocal(getData().promotionPopover.startDate);
            Date endDate = AppUtils.parseUtcToLocal(getData().promotionPopover.endDate);
            // Compares epoch milliseconds of the parsed local dates with the current clock.
            long now = System.currentTimeMillis();
            return startDate.getTime() < now && endDate.getTime() > now;
        }
        return false;
    }

    public boolean isPeakSeason() {
        return hasData() && getData().isPeakSeason;
    }

    public boolean hasNotificationTypes() {
        // Counts the raw configured strings, so a string that addNotificationType ignores still
        // makes this true. isNotificationsEnabled delegates here.
        return hasData() && getData().notificationTypesEnabled != null && getData().notificationTypesEnabled.size() > 0;
    }

    private void addNotificationType(String tag) {
        // Compares the string, ignoring case, with each SubscriptionTag's tag string in turn and
        // adds the first match; unknown strings add nothing. Only the match-scoring tags, from
        // MatchStart to FinalScore, also set notificationSet. For example, "wickets" adds WICKETS
        // and sets the flag, while "BreakingNews" only adds BREAKING_NEWS.
        if (tag.equalsIgnoreCase(SubscriptionTag.tagOf(SubscriptionTag.MATCH_STARTS))) {
            notificationTypes.add(SubscriptionTag.MATCH_STARTS);
            notificationSet = true;
        } else if (tag.equalsIgnoreCase(SubscriptionTag.tagOf(SubscriptionTag.WICKETS))) {
            notificationTypes.add(SubscriptionTag.WICKETS);
            notificationSet = true;
        } else if (tag.equalsIgnoreCase(SubscriptionTag.tagOf(SubscriptionTag.SESSION_ENDS))) {
            notificationTypes.add(SubscriptionTag.SESSION_ENDS);
            notificationSet = true;
        } else if (tag.equalsIgnoreCase(SubscriptionTag.tagOf(SubscriptionTag.SESSION_ENDS))) {
            notificationTypes.add(SubscriptionTag.SESSION_ENDS);
            notificationSet = true;
        } else if (tag.equalsIgnoreCase(SubscriptionTag.tagOf(SubscriptionTag.SCORED_SIX))) {
            notificationTypes.add(SubscriptionTag.SCORED_SIX);
            notificationSet = true;
        } else if (tag.equalsIgnoreCase(SubscriptionTag.tagOf(SubscriptionTag.INNINGS_ENDS))) {
            notificationTypes.add(SubscriptionTag.INNINGS_ENDS);
            notificationSet = true;
        } else if (tag.equalsIgnoreCase(SubscriptionTag.tagOf(SubscriptionTag.FINAL_SCORE))) {
            notificationTypes.add(SubscriptionTag.FINAL_SCORE);
            notificationSet = true;
        } else if (tag.equalsIgnoreCase(SubscriptionTag.tagOf(SubscriptionTag.BREAKING_NEWS))) {
            notificationTypes.add(SubscriptionTag.BREAKING_NEWS);
        } else if (tag.equalsIgnoreCase(SubscriptionTag.tagOf(SubscriptionTag.VIDEO_HIGHLIGHTS))) {
            notificationTypes.add(SubscriptionTag.VIDEO_HIGHLIGHTS);
        } else if (tag.equalsIgnoreCase(SubscriptionTag.tagOf(SubscriptionTag.TARGETED_MARKETING))) {
            notificationTypes.add(SubscriptionTag.TARGETED_MARKETING);
        } else if (tag.equalsIgnoreCase(SubscriptionTag.tagOf(SubscriptionTag.KFC_TRIVIA))) {
            // not added to the enabled types
        } else if (tag.equalsIgnoreCase(SubscriptionTag.tagOf(SubscriptionTag.VIEWERS_VERDICT))) {
            // not added to the enabled types
        } else if (tag.equalsIgnoreCase(SubscriptionTag.tagOf(SubscriptionTag.SUBSCRIPTION))) {
            notificationTypes.add(SubscriptionTag.SUBSCRIPTION);
        } else if (tag.equalsIgnoreCase(SubscriptionTag.tagOf(SubscriptionTag.LIVE_STREAMS))) {
            notificationTypes.add(SubscriptionTag.LIVE_STREAMS);
        } else if (tag.equalsIgnoreCase(SubscriptionTag.tagOf(SubscriptionTag.LIVE_RADIO))) {
            notificationTypes.add(SubscriptionTag.LIVE_RADIO);
        } else if (tag.equalsIgnoreCase(SubscriptionTag.tagOf(SubscriptionTag.LIVE_DRAWER))) {
            notificationTypes.add(SubscriptionTag.LIVE_DRAWER);
        }
    }

    public boolean hasNotificationType(SubscriptionTag tag) {
        // A plain list lookup, so a tag added twice is still just present.
        return notificationTypes.contains(tag);
    }

    private void loadSponsorItems() {
        // The region comes from the stored country code. IN and AU stay as they are, and every
        // other code becomes ROW; for example, NZ becomes ROW.
        String currentLocation = CricketApp.getAppStorage().getCountryCode();
        if (!currentLocation.equals("IN") && !currentLocation.equals("AU"))
            currentLocation = "ROW";

        if (hasData() && getData().sponsorItems != null && !getData().sponsorItems.isEmpty()) {
            for (SponsorItem item : getData().sponsorItems) {
                // The location must equal the region exactly, with case counting, while screen
                // names are compared without case. Items with unknown screen names are skipped,
                // and a later item for the same screen replaces the earlier one. For example, an
                // item with location ROW and screen "News" is stored under NEWS.
                if (currentLocation.equals(item.location)) {
                    if (item.screenName.equalsIgnoreCase("home"))
                        sponsorItems.put(SectionKey.HOME, item);
                    else if (item.screenName.equalsIgnoreCase("news"))
                        sponsorItems.put(SectionKey.NEWS, item);
                    else if (item.screenName.equalsIgnoreCase("matches"))
                        sponsorItems.put(SectionKey.MATCHES, item);
                    else if (item.screenName.equalsIgnoreCase("match-centre"))
                        sponsorItems.put(SectionKey.MATCH_CENTRE, item);
                    else if (item.screenName.equalsIgnoreCase("series"))
                        sponsorItems.put(SectionKey.SERIES, item);
                    else if (item.screenName.equalsIgnoreCase("extras"))
                        sponsorItems.put(SectionKey.EXTRAS, item);
                    else if (item.screenName.equalsIgnoreCase("gameday"))
                        sponsorItems.put(SectionKey.GAMEDAY, item);
                    else if (item.screenName.equalsIgnoreCase("video"))
                        sponsorItems.put(SectionKey.VIDEO, item);
                }
            }
        }
    }

    public DomainAdUnit getMatchCentreSponsor() {
        // Tests getData() for null rather than calling hasData(); either way the result is null
        // when there is no model.
        return getData() != null ? getData().matchCentreSponsor : null;
    }

    public List<SponsoredItem> getSponsoredItems() {
        return hasData() ? getData().sponsoredItem : null;
    }

    public SponsorItem getSponsorItem(SectionKey key) {
        return sponsorItems.get(key);
    }

    public String getKfcTriviaUrl() {
        // Returns the configured URL only when it is non-empty, otherwise a fixed default URL.
        // getViewersVerdictUrl works the same way.
        return hasData() && !TextUtils.isEmpty(getData().kfcTriviaURL) ? getData().kfcTriviaURL : "https://trivia.example/quiz?embedded=true";
    }

    public String getViewersVerdictUrl() {
        return hasData() && !TextUtils.isEmpty(getData().viewersVerdictURL) ? getData().viewersVerdictURL : "https://trivia.example/vv?embedded=true";
    }

    public String getKayoRegistrationUrl() {
        // Returns an empty string before data arrives. After a load, the model's value is returned
        // as stored, as it is for the disclaimer and the auth key.
        return hasData() ? getData().kayoRegistrationUrl : "";
    }

    public String getKayoStreamDisclaimer() {
        return hasData() ? getData().kayoStreamDisclaimer : "";
    }

    public String getMinAppVersionForceUpgrade() {
        // This fixed version string is the fallback before data arrives. getAppVersion returns the
        // same value.
        return hasData() ? getData().minAppVersionForceUpgrade : "2.1.2";
    }

    public int getFeaturedSeriesId() {
        return hasData() ? getData().featuredSeriesId : 0;
    }

    public boolean isFilterEnabled() {
        return hasData() && getData().filterEnabled;
    }

    public int getTeamsFilterLimit() {
        // Returns 99 before data arrives.
        return hasData() ? getData().teamsFilterLimit : 99;
    }

    public boolean isCachingEnabled() {
        return hasData() && getData().cachingEnabled;
    }

    public String getStaticMapValue(String key) {
        // Returns null when there is no data or the key is null or empty.
        if (!hasData() || TextUtils.isEmpty(key)) {
            return null;
        }

        List<Pair<String, String>> maps = getData().staticMaps;
        if (maps != null) {
            for (Pair<String, String> map : maps) {
                // The first pair whose non-empty key occurs anywhere in the requested key wins, so
                // the list order settles overlaps. For example, with the pairs ("syd", a) and
                // ("sydney", b), the key "Sydney Park" gives a. Locale.US keeps the lowercasing
                // the same whatever the device locale is.
                if (!TextUtils.isEmpty(map.first) && key.toLowerCase(Locale.US).contains(map.first.toLowerCase(Locale.US))) {
                    return map.second;
                }
            }
        }

        return null;
    }

    public boolean isPreRollsEnabled() {
        return hasData() && getData().preRollsEnabled;
    }

    public String getPreRollsLiveUrl() {
        // Returns the URL only when preRollsEnabled is set; otherwise it returns an empty string,
        // even if the model holds a URL. getPreRollsVodUrl works the same way.
        return hasData() && getData().preRollsEnabled ? getData().preRollsLiveURL : "";
    }

    public String getPreRollsVodUrl() {
        return hasData() && getData().preRollsEnabled ? getData().preRollsVodURL : "";
    }

    public boolean isAndroidVideoPopOutEnabled() {
        // Unlike most flags, this one defaults to true before data arrives, as isHclLogoShown
        // does.
        return hasData() ? getData().androidVideoPopOutEnabled : true;
    }

    public boolean isWiSdkEnabled() {
        return hasData() && getData().isWISDKEnabled;
    }

    @Override
    public void onDataLoaded(AppGeneralConfigModel data) {
        // The types are read before the listener hears of the data: it applies them
        // (CricketApp.applyConfig switches off the alert types that are not among them).
        if (data != null && data.notificationTypesEnabled != null) {
            // Every configured string is passed to addNotificationType, which may add to
            // notificationTypes and set notificationSet.
            for (String notifyType : data.notificationTypesEnabled) {
                addNotificationType(notifyType);
            }
        }
        super.onDataLoaded(data);
        // This runs after the superclass call because it reads the model through hasData and
        // getData.
        loadSponsorItems();
    }

    public boolean isHclLogoShown() {
        return hasData() ? !getData().hideHclLogo : true;
    }

    public String getAppColour() {
        return hasData() ? getData().appColour : null;
    }

    public String getAuthKey() {
        return hasData() ? getData().authKey : "";
    }

    public boolean isNotificationSet() {
        // Becomes true once any match-scoring tag has been seen; this class never sets it back to
        // false. isMatchAlertsEnabled delegates here.
        return notificationSet;
    }

    public MatchDayDistance getMatchDayDistance() {
        return getMatchdayDistance();
    }

    /**
     * The lowest app version the configuration still supports.
     */
    public String getAppVersion() {
        return getMinAppVersionForceUpgrade();
    }

    public List<OnBoardingItems> getOnBoardingItems() {
        return getOnBoarding();
    }

    public List<Team> getTeams(boolean bbl) {
        return getClubs(bbl);
    }

    public String getThemeColorHex() {
        // Returns the same value as getAppColour, which is null before data arrives.
        return getAppColour();
    }

    public DomainAdUnit getDomainAdUnit() {
        return getMatchCentreSponsor();
    }

    public String getKeyValue(String key) {
        return getStaticMapValue(key);
    }

    public boolean isTriviaEnabled() {
        // Both trivia and viewers' verdict default to false before data arrives.
        return hasData() && getData().kfcTriviaEnabled;
    }

    public boolean isViewersVerdictEnabled() {
        return hasData() && getData().viewersVerdictEnabled;
    }

    public boolean isNotificationsEnabled() {
        return hasNotificationTypes();
    }

    public boolean isNotificationTypeEnabled(SubscriptionTag tag) {
        return hasNotificationType(tag);
    }

    public boolean isMatchAlertsEnabled() {
        return isNotificationSet();
    }

    public boolean isLiveEnabled() {
        // True when either the LiveStreams tag or the Radio tag was enabled in the configuration.
        return hasNotificationType(SubscriptionTag.LIVE_STREAMS) || hasNotificationType(SubscriptionTag.LIVE_RADIO);
    }

    /**
     * Whether responses are cached for offline use (its callers cache requests and watch the
     * network when it is true).
     */
    public boolean isVideoEnabled() {
        return isCachingEnabled();
    }

    /**
     * Whether the match and video filters are offered.
     */
    public boolean isNewsEnabled() {
        return isFilterEnabled();
    }

    /**
     * The screen views (news articles or match centres) after which the rate-the-app prompt shows.
     */
    public int getMaxPopups() {
        return getScreenViewCountAppRating();
    }

    /**
     * Whether the at-the-match features run: Home hands its fixtures to MatchDayManager and asks
     * for the device's location.
     */
    public boolean isDarkMode() {
        return isShowAtMatch();
    }

    /**
     * The pre-roll ad URL of live video (VideoPlayerView: live ? this : getConfigUrl).
     */
    public String getPromoText() {
        return getPreRollsLiveUrl();
    }

    /**
     * The pre-roll ad URL of other video.
     */
    public String getConfigUrl() {
        return getPreRollsVodUrl();
    }

    /**
     * The team filter's limit (FilterDialogFragment's team list).
     */
    public int getMaxCount() {
        return getTeamsFilterLimit();
    }

    /*
     * The configuration holds no value for the getters below: each gives the fallback that
     * CricketApp gives without a configuration.
     */

    public String getAppToken() {
        return null;
    }

    public int getStatusCode() {
        return 0;
    }

    public boolean isPremium() {
        return false;
    }

    public String getLocale() {
        return "";
    }

    public int getCacheTtl() {
        return 0;
    }

    /**
     * Whether video plays its pre-roll ads (VideoPlayerView).
     */
    public boolean isAdsEnabled() {
        return isPreRollsEnabled();
    }

    /**
     * Whether premium (channel 2) streams are offered: the drawer's rows and the account row in
     * More. Playing one still needs an active subscription.
     */
    public boolean isPersonalized() {
        return isPremiumStreamsEnabled();
    }

    public int getDayRange() {
        return 7;
    }

    public boolean isPrimaryFeatureEnabled() {
        return true;
    }

    public boolean isSecondaryFeatureEnabled() {
        return false;
    }

    public int getConfigIntValue() {
        return 0;
    }

    public String getSessionId() {
        return null;
    }

    /**
     * The premium streams' registration page (LoginPopupFragment's "fox_regs_url", the account row
     * in More).
     */
    public String getRegion() {
        return getKayoRegistrationUrl();
    }

    public boolean isTabsEnabled() {
        return true;
    }

    public String getUserToken() {
        return "";
    }

    /**
     * Each constant carries the string that configuration entries are matched against. Several
     * strings differ from the constant names: VIDEO_HIGHLIGHTS uses PromotedVideo and LIVE_RADIO
     * uses Radio, and the configuration must use these strings.
     */
    public enum SubscriptionTag {
        MATCH_STARTS("MatchStart"),
        WICKETS("Wickets"),
        SESSION_ENDS("SessionEnd"),
        SCORED_SIX("ScoredSix"),
        INNINGS_ENDS("InningsEnd"),
        FINAL_SCORE("FinalScore"),
        BREAKING_NEWS("BreakingNews"),
        VIDEO_HIGHLIGHTS("PromotedVideo"),
        VIEWERS_VERDICT("ViewersVerdict"),
        TARGETED_MARKETING("TargetedMarketing"),
        KFC_TRIVIA("KFCTrivia"),
        SUBSCRIPTION("Subscription"),
        LIVE_STREAMS("LiveStreams"),
        LIVE_RADIO("Radio"),
        LIVE_DRAWER("LiveDrawer");

        private String mTag;

        SubscriptionTag(String tag) {
            this.mTag = tag;
        }

        static String tagOf(SubscriptionTag type) {
            // A package-private accessor used by addNotificationType. getTagData returns the same
            // string to other packages.
            return type.mTag;
        }

        public String getTagData() {
            return mTag;
        }
    }

    /**
     * Screens a sponsor item can be attached to. Each key is filled from one lowercase screen name
     * in loadSponsorItems; for example, MATCH_CENTRE comes from "match-centre".
     */
    public enum SectionKey {
        HOME, NEWS, MATCHES, MATCH_CENTRE, EXTRAS, SERIES, GAMEDAY, VIDEO
    }
}
