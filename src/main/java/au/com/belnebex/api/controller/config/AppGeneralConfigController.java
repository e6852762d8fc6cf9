/*
 * Holds the app's general configuration model and answers setting queries, falling back to fixed
 * values when no model has been set. When setModel runs, it also derives two lookups from the
 * model. One is the list of enabled notification types, built from tag strings matched against
 * NotificationType without regard to case. The other is a sponsor per screen, keyed by SPONSOR.
 * These lookups are filled only through setModel, so isNotificationEnabled, hasNotificationsSet
 * and getSponsor report nothing until a model has been set.
 */
package au.com.belnebex.api.controller.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import au.com.belnebex.EventBus;
import au.com.belnebex.api.controller.ControllerCallback;
import au.com.belnebex.api.controller.ErrorCallback;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.AppGeneralConfigModel;
import au.com.belnebex.api.model.DomainAdUnit;
import au.com.belnebex.api.model.HighlightPlaceHolder;
import au.com.belnebex.api.model.HomeWidget;
import au.com.belnebex.api.model.MatchDayDistance;
import au.com.belnebex.api.model.OnBoardingItems;
import au.com.belnebex.api.model.PromotionPopover;
import au.com.belnebex.api.model.SplashImageData;
import au.com.belnebex.api.model.SponsorItem;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.util.AppUtils;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Holds the app's general configuration and exposes its settings, with defaults when no model is set.
 */
public class AppGeneralConfigController extends RequestController<AppGeneralConfigModel> {

    /**
     * Appended to on each setModel call, one entry per matching tag. Repeated tags or repeated
     * setModel calls therefore add duplicates, which contains() does not notice.
     */
    public List<NotificationType> enabledNotificationTypes;
    /**
     * Filled by collectSponsors. A later item with the same screen name replaces an earlier one.
     */
    private HashMap<SPONSOR, SponsorItem> sponsorsByScreen = new HashMap<>();
    /**
     * Becomes true once any type from match start through final score has been added; the other
     * types leave it as it is, and no code here sets it back to false.
     */
    private boolean notificationsSet;


    public AppGeneralConfigController(Context aContext, ControllerCallback theCallback, ErrorCallback theErrorCallback) {
        super(aContext, theCallback, theErrorCallback);
        enabledNotificationTypes = new ArrayList<>();
    }

    /**
     * Tags that match no constant are ignored. For example, "wickets" matches WICKETS, adds it and
     * sets notificationsSet, while "breakingnews" adds BREAKING_NEWS but leaves the flag
     * unchanged.
     */
    private void addNotificationType(String tag) {
        if (tag.equalsIgnoreCase(NotificationType.MATCH_STARTS.getTagData())) {
            enabledNotificationTypes.add(NotificationType.MATCH_STARTS);
            notificationsSet = true;
        } else if (tag.equalsIgnoreCase(NotificationType.WICKETS.getTagData())) {
            enabledNotificationTypes.add(NotificationType.WICKETS);
            notificationsSet = true;
        } else if (tag.equalsIgnoreCase(NotificationType.SESSION_ENDS.getTagData())) {
            enabledNotificationTypes.add(NotificationType.SESSION_ENDS);
            notificationsSet = true;
        } else if (tag.equalsIgnoreCase(NotificationType.SESSION_ENDS.getTagData())) {
            enabledNotificationTypes.add(NotificationType.SESSION_ENDS);
            notificationsSet = true;
        } else if (tag.equalsIgnoreCase(NotificationType.SCORED_SIX.getTagData())) {
            enabledNotificationTypes.add(NotificationType.SCORED_SIX);
            notificationsSet = true;
        } else if (tag.equalsIgnoreCase(NotificationType.INNINGS_ENDS.getTagData())) {
            enabledNotificationTypes.add(NotificationType.INNINGS_ENDS);
            notificationsSet = true;
        } else if (tag.equalsIgnoreCase(NotificationType.FINAL_SCORE.getTagData())) {
            enabledNotificationTypes.add(NotificationType.FINAL_SCORE);
            notificationsSet = true;
        } else if (tag.equalsIgnoreCase(NotificationType.BREAKING_NEWS.getTagData())) {
            enabledNotificationTypes.add(NotificationType.BREAKING_NEWS);
        } else if (tag.equalsIgnoreCase(NotificationType.VIDEO_HIGHLIGHTS.getTagData())) {
            enabledNotificationTypes.add(NotificationType.VIDEO_HIGHLIGHTS);
        } else if (tag.equalsIgnoreCase(NotificationType.TARGETED_MARKETING.getTagData())) {
            enabledNotificationTypes.add(NotificationType.TARGETED_MARKETING);
        } else if (tag.equalsIgnoreCase(NotificationType.VIEWERS_VERDICT.getTagData())) {
            // not added to the enabled types
        } else if (tag.equalsIgnoreCase(NotificationType.KFC_TRIVIA.getTagData())) {
            // not added to the enabled types
        } else if (tag.equalsIgnoreCase(NotificationType.SUBSCRIPTION.getTagData())) {
            enabledNotificationTypes.add(NotificationType.SUBSCRIPTION);
        } else if (tag.equalsIgnoreCase(NotificationType.LIVE_STREAMS.getTagData())) {
            enabledNotificationTypes.add(NotificationType.LIVE_STREAMS);
        } else if (tag.equalsIgnoreCase(NotificationType.LIVE_RADIO.getTagData())) {
            enabledNotificationTypes.add(NotificationType.LIVE_RADIO);
        } else if (tag.equalsIgnoreCase(NotificationType.LIVE_DRAWER.getTagData())) {
            enabledNotificationTypes.add(NotificationType.LIVE_DRAWER);
        }
    }

    /**
     * Returns "" rather than null when no model is set; the model's own field may still be null.
     */
    public String getKayoRegistrationUrl() {
        if(hasModel())
            return getModel().kayoRegistrationUrl;

        return "";
    }

    public String getKayoStreamDisclaimer() {
        if(hasModel())
            return getModel().kayoStreamDisclaimer;

        return "";
    }

    /**
     * Unlike the other getters, this checks getModel directly, so no warning is logged when the
     * model is missing.
     */
    public DomainAdUnit getMatchCentreSponsor() {
        if(getModel() != null)
            return getModel().matchCentreSponsor;

        return null;
    }

    public MatchDayDistance getMatchdayDistance() {
        if(hasModel()){
            return getModel().matchdayDistance;
        }

        return null;
    }

    /**
     * Fallback version string used when no model is set.
     */
    public String getMinAppVersionForceUpgrade() {
        if(hasModel()) return getModel().minAppVersionForceUpgrade;

        return "2.1.2";
    }

    public List<OnBoardingItems> getOnBoardingItems() {

        if(hasModel()){
            return getModel().onBoarding;
        }

        return null;
    }

    /**
     * Both video URLs are "" unless a model is set and pre-rolls are enabled in it.
     */
    public String getPreRollsLiveUrl(){
        if(hasModel() && getModel().preRollsEnabled){
            return getModel().preRollsLiveURL;
        }
        return "";
    }

    public String getPreRollsVodUrl(){
        if(hasModel() && getModel().preRollsEnabled){
            return getModel().preRollsVodURL;
        }
        return "";
    }

    /**
     * Active only when the popover, its Android URL and both dates are all present and the current
     * time falls strictly between start and end. For example, with start 10:00 and end 12:00,
     * 11:00 gives true and exactly 12:00 gives false.
     */
    private boolean isPromotionActive(){

        if(hasModel() && getModel().promotionPopover != null &&
                getModel().promotionPopover.androidUrl != null &&
                getModel().promotionPopover.startDate != null &&
                getModel().promotionPopover.endDate != null){

            Date startDate = AppUtils.parseUtcToLocal(getModel().promotionPopover.startDate);
            Date endDate = AppUtils.parseUtcToLocal(getModel().promotionPopover.endDate);

            // Both dates are compared as epoch milliseconds against System.currentTimeMillis().
            long now = System.currentTimeMillis();

            return startDate.getTime() < now && endDate.getTime() > now;
        }

        return false;
    }

    public PromotionPopover getPromotionPopover(){
        if(isPromotionActive()){
            return getModel().promotionPopover;
        }

        return null;
    }

    /**
     * Falls back to 3 when no model is set; getDaysCountAppRating falls back to 7.
     */
    public int getScreenViewCountAppRating() {
        if(hasModel())
            return getModel().screenViewCountAppRating;

        return 3;
    }

    public SplashImageData getSplashImageData(){
        if(hasModel()){
            return getModel().splashImageData;
        }

        return null;
    }

    /**
     * Falls back to 99 when no model is set.
     */
    public int getTeamsFilterLimit() {
        if(hasModel()){
            return getModel().teamsFilterLimit;
        }

        return 99;

    }

    public long getThankYouExpireTime() {
        if(hasModel()){
            return getModel().thankYouExpireTime;
        }

        return 0;
    }

    /**
     * Falls back to the built-in URL both when no model is set and when the model's URL is null or
     * empty; getKfcTriviaUrl follows the same rule.
     */
    public String getViewersVerdictUrl() {
        if(hasModel() && !TextUtils.isEmpty(getModel().viewersVerdictURL)){
            return getModel().viewersVerdictURL ;
        }
        return "https://polls.example/vv?embedded=true";
    }

    public int getWbblSeriesId() {
        if(hasModel()){
            return getModel().wbblSeriesId;
        }

        return 0;
    }

    /**
     * Reads the flag maintained by addNotificationType rather than consulting the model.
     */
    public boolean hasNotificationsSet() {
        return notificationsSet;
    }

    public boolean isBblThemeEnabled() {
        if(hasModel()){
            return getModel().bblThemeEnabled;
        }

        return false;
    }

    public boolean isCachingEnabled() {
        if(hasModel()){
            return getModel().cachingEnabled;
        }

        return false;
    }

    public boolean isFilterEnabled() {
        if(hasModel()){
            return getModel().filterEnabled;
        }

        return false;
    }

    public boolean isKfcTriviaEnabled() {
        if (hasModel()) {
            return getModel().kfcTriviaEnabled;
        }
        return false;
    }

    /**
     * True only when a model is set and its tag list is non-null and non-empty; setModel uses this
     * as the guard before walking the tags.
     */
    public boolean hasNotificationTypes() {
        return (hasModel() && getModel().notificationTypesEnabled != null &&
                getModel().notificationTypesEnabled.size() > 0);
    }

    public boolean isOnboardBbl(){
        if(hasModel()){
            return getModel().onboardBbl;
        }

        return false;
    }

    public boolean isPreRollsEnabled(){
        if(hasModel()){
            return getModel().preRollsEnabled;
        }

        return false;
    }

    public boolean isPremiumStreamsEnabled(){
        if(hasModel()){
            return getModel().enablePremiumStreams;
        }

        return false;
    }

    public boolean isShowAtMatch(){
        if(hasModel()){
            return getModel().showAtMatch;
        }

        return false;
    }

    public boolean isShowBbl(){
        if(hasModel()){
            return getModel().showBBL;
        }

        return false;
    }

    public boolean isStickyAdEnabled() {
        if(hasModel()){
            return getModel().enableStickyAd;
        }

        return false;
    }

    /**
     * Returns the value of the first pair whose key occurs anywhere in the tag, comparing both in
     * lower case under Locale.US. Pairs with a null or empty key are skipped. For example, tag
     * "Match-Centre-Top" with pairs ("", x) then ("centre", y) returns y. Returns null for an
     * empty tag, no model, no pair list or no match.
     */
    public String getStaticMapping(String tag){

        if(hasModel() && !TextUtils.isEmpty(tag)){

            List<Pair<String, String>> staticMaps = getModel().staticMaps;

            if(staticMaps != null){

                for(Pair<String, String> pair: staticMaps){

                    if(!TextUtils.isEmpty(pair.first)){
                        if(tag.toLowerCase(Locale.US).contains(pair.first.toLowerCase(Locale.US))){
                            return pair.second;
                        }
                    }
                }

            }

        }

        return null;
    }

    public boolean isViewersVerdictEnabled() {
        if (hasModel()) {
            return getModel().viewersVerdictEnabled;
        }
        return false;
    }

    /**
     * Defaults to true when no model is set, unlike most of the flags here.
     */
    public boolean isAndroidVideoPopOutEnabled() {
        if (hasModel()) {
            return getModel().androidVideoPopOutEnabled;
        }
        return true;
    }

    public boolean isWiSdkEnabled() {
        if (hasModel()) {
            return getModel().isWISDKEnabled;
        }
        return false;
    }

    /**
     * Inverts the model's hide flag; with no model the logo is shown.
     */
    public boolean shouldShowHclLogo() {
        if (hasModel()) {
            return !getModel().hideHclLogo;
        }
        return true;
    }


    /**
     * Screens that can carry a sponsor; collectSponsors maps the model's screen names onto these.
     */
    public enum SPONSOR {
        HOME,
        NEWS,
        MATCHES,
        MATCH_CENTRE,
        EXTRAS,
        SERIES,
        GAMEDAY,
        VIDEO
    }

    /**
     * Each constant carries the tag string that is compared, ignoring case, with the model's
     * enabled notification tags.
     */
    public enum NotificationType {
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

        NotificationType(String aTag) {
            mTag = aTag;
        }

        public String getTagData() {
            return mTag;
        }
    }

    /**
     * Registers this instance with the shared EventBus.
     */
    public void registerForEvents() {
        EventBus.getInstance().register(this);
    }

    /**
     * Returns null; this controller builds no request of its own.
     */
    @Override
    protected Request<?> createRequest() {
        return null;
    }

    public String getAppColour() {
        if(hasModel()) {
            return getModel().appColour;
        }

        return null;
    }

    public int getBblSeriesId() {

        if(hasModel())  {
            return getModel().bblSeriesId;
        }

        return 0;

    }

    /**
     * Returns a new empty list when no model is set, but the model's own list, which may be null,
     * when one is; getFanActBrowserLinks behaves the same way.
     */
    public List<String> getCareerStatTypes() {
        List<String> empty = new ArrayList<>();

        if(hasModel()) {
            return getModel().careerStatTypes;
        }

        return empty;
    }

    public int getDaysCountAppRating() {
        if(hasModel())
            return getModel().daysCountAppRating;

        return 7;
    }

    public List<String> getFanActBrowserLinks() {
        List<String> empty = new ArrayList<>();

        if(hasModel()) {
            return getModel().fanActBrowserLinks;
        }

        return empty;
    }

    public int getFeaturedSeriesId() {

        if(hasModel()) return getModel().featuredSeriesId;

        return 0;
    }

    public String getFreeStreamDisclaimer(){

        if(hasModel()){
            return getModel().freeStreamDisclaimer;
        }

        return "";
    }

    public HighlightPlaceHolder getHighlightPlaceHolder(){
        if(hasModel()){
            return getModel().highlightPlaceHolder;
        }

        return null;
    }

    public HomeWidget getHomeWidget() {
        if (hasModel()) {
            return getModel().homeWidgetData;
        }
        return null;
    }

    public String getKfcTriviaUrl() {
        if(hasModel() && !TextUtils.isEmpty(getModel().kfcTriviaURL)){
            return getModel().kfcTriviaURL ;
        }
        return "https://polls.example/kfcquiz?embedded=true";
    }

    /**
     * Returns bblClubs when isBbl is true and wbblClubs otherwise; returns null when no model is
     * set.
     */
    public List<Team> getClubs(boolean isBbl) {
        if(hasModel()) {
            if(isBbl) return getModel().bblClubs;
            else return getModel().wbblClubs;
        }
        return null;
    }

    /**
     * Stores the model first so the helpers below can read it, then appends its notification tags
     * and collects its sponsors. Earlier entries are not cleared, so a second call adds to the
     * existing lookups. Passing null leaves both lookups as they were.
     */
    @Override
    public void setModel(AppGeneralConfigModel model) {
        super.setModel(model);
        if (this.hasNotificationTypes()) {
            for(String tag : getModel().notificationTypesEnabled) {
                addNotificationType(tag);
            }
        }
        collectSponsors();
    }

    /**
     * Uses the list built in setModel, so every type reads as disabled before a model is set.
     */
    public boolean isNotificationEnabled(NotificationType type) {
        return enabledNotificationTypes.contains(type);
    }

    /**
     * Screen names are matched, ignoring case, against fixed strings such as "match-centre"; items
     * with any other name are skipped. For example, items named "Home" and then "home" leave the
     * second one under SPONSOR.HOME.
     */
    private void collectSponsors() {
        if(hasModel() && getModel().sponsorItems != null && !getModel().sponsorItems.isEmpty()) {
            for (SponsorItem sponsorItem : getModel().sponsorItems) {
                if (sponsorItem.screenName.equalsIgnoreCase("home")) {
                    sponsorsByScreen.put(SPONSOR.HOME, sponsorItem);
                } else if (sponsorItem.screenName.equalsIgnoreCase("news")) {
                    sponsorsByScreen.put(SPONSOR.NEWS, sponsorItem);
                } else if (sponsorItem.screenName.equalsIgnoreCase("matches")) {
                    sponsorsByScreen.put(SPONSOR.MATCHES, sponsorItem);
                } else if (sponsorItem.screenName.equalsIgnoreCase("match-centre")) {
                    sponsorsByScreen.put(SPONSOR.MATCH_CENTRE, sponsorItem);
                } else if (sponsorItem.screenName.equalsIgnoreCase("series")) {
                    sponsorsByScreen.put(SPONSOR.SERIES, sponsorItem);
                } else if (sponsorItem.screenName.equalsIgnoreCase("extras")) {
                    sponsorsByScreen.put(SPONSOR.EXTRAS, sponsorItem);
                } else if (sponsorItem.screenName.equalsIgnoreCase("gameday")) {
                    sponsorsByScreen.put(SPONSOR.GAMEDAY, sponsorItem);
                } else if (sponsorItem.screenName.equalsIgnoreCase("video")) {
                    sponsorsByScreen.put(SPONSOR.VIDEO, sponsorItem);
                }
            }
        }
    }

    /**
     * Returns null for a screen that has no collected sponsor.
     */
    public SponsorItem getSponsor(SPONSOR sponsor) {
        return sponsorsByScreen.get(sponsor);
    }
}
