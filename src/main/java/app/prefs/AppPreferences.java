/*
 * Reads and writes the app's settings, notification choices, onboarding progress, saved filters
 * and signed-in profile fields as key-value entries. Nearly every accessor goes through the static
 * reader and editor of SecurePreferences, not the SharedPreferences cached here, so the context
 * passed to getInstance only feeds getPreferences and the constructor. Objects such as filters and
 * the widget fixture are stored as Gson JSON strings, and id sets are flattened into comma-joined
 * strings by joinSet and split back by parseSet. Some reads also write: the filter getters may
 * wipe every stored filter, and getOnBoardingScreens combines CricketApp's onboarding config with
 * the shown-flags kept here to pick the screens still due.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.OnBoardingItems;
import au.com.belnebex.api.model.azure.Fixture;
import au.com.belnebex.cricketv2.model.social.UserProfileInfo;
import au.com.belnebex.social.EnvInfo;
import au.com.belnebex.social.FilterTeams;
import au.com.belnebex.util.SecurePreferences;
import au.com.belnebex.util.AppUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.log.Logger;

/**
 * Silences the lint warning for editors that are obtained without commit or apply in the same
 * statement, as in the constructor and in the put-then-commit methods further down.
 */
@SuppressLint("CommitPrefEdits")
public final class AppPreferences {


    /**
     * Log tag passed to AppUtils.logMessage in saveEnvInfo and to Logger.log in the match-tag
     * savers.
     */
    private static final String tag = "b";

    /**
     * Lazily created singleton. The first getInstance call fixes it, and no later context replaces
     * it.
     */
    private static AppPreferences instance = null;
    /**
     * Filled by whichever of the constructor or getPreferences runs first. After that it is reused
     * whatever context is passed.
     */
    private static SharedPreferences pref = null;
    private static SharedPreferences.Editor editor;

    /**
     * Private, so instances come only from getInstance. An existing pref is kept rather than
     * rebuilt from the new context.
     */
    private AppPreferences(Context context) {
        if (pref == null) {
            pref = PreferenceManager.getDefaultSharedPreferences(context);
        }
        editor = pref.edit();
    }

    /**
     * Returns the default SharedPreferences for the first context ever seen. Later calls ignore
     * their context argument.
     */
    public static SharedPreferences getPreferences(Context context) {
        if (pref == null) {
            pref = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return pref;
    }

    /**
     * Only the first caller's context is used. Later calls get the same object even if they pass a
     * different context.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    /**
     * commit writes synchronously on the calling thread. setNotificationUserId uses apply instead,
     * which returns at once without reporting success.
     */
    public void putPreference(String key, String value) {
        SecurePreferences.getEditor().putString(key, value).commit();
    }

    /**
     * The null default lets callers tell a missing key from an empty value, unlike getCountry,
     * which returns "".
     */
    public String getRawPreference(String key) {
        return SecurePreferences.getPreferences().getString(key, null);
    }

    public String getCountry() {
        return SecurePreferences.getPreferences().getString("KEY_PREF_COUNTRY", "");
    }

    public void setCountry(String country) {
        SecurePreferences.getEditor().putString("KEY_PREF_COUNTRY", country).commit();
    }

    public String getNotificationUserId() {
        return SecurePreferences.getPreferences().getString("NOTIFICATION_USERID", "");
    }

    public void setNotificationUserId(String notificationUserId) {
        // apply persists in the background, so a read straight after sees the in-memory value, but
        // a write failure is not reported.
        SecurePreferences.getEditor().putString("NOTIFICATION_USERID", notificationUserId).apply();
    }

    /**
     * Reads true until setFirstLaunch(false) has been stored, so a fresh install counts as a first
     * launch.
     */
    public boolean isFirstLaunch() {
        return SecurePreferences.getPreferences().getBoolean("is_first_launch", true);
    }

    public void setFirstLaunch(boolean val) {
        SecurePreferences.getEditor().putBoolean("is_first_launch", val).commit();
    }


    /**
     * The toggles from here to the trivia one default to true, so each is on until the user turns
     * it off.
     */
    public boolean isVerdictNotification() {
        return SecurePreferences.getPreferences().getBoolean("Notification_Verdict", true);
    }

    public void setVerdictNotification(boolean val) {
        SecurePreferences.getEditor().putBoolean("Notification_Verdict", val).commit();
    }

    public boolean isTargetMarketingNotification() {
        return SecurePreferences.getPreferences().getBoolean("Notification_Target_Marketing", true);
    }

    public void setTargetMarketingNotification(boolean val) {
        SecurePreferences.getEditor().putBoolean("Notification_Target_Marketing", val).commit();
    }

    public boolean isWicketNotification() {
        return SecurePreferences.getPreferences().getBoolean("Notification_Wicket", true);
    }

    public void setWicketNotification(boolean val) {
        SecurePreferences.getEditor().putBoolean("Notification_Wicket", val).commit();
    }

    public boolean isVideoHighlightsNotification() {
        return SecurePreferences.getPreferences().getBoolean("Notification_Video_Highlights", true);
    }

    public void setVideoHighlightsNotification(boolean val) {
        SecurePreferences.getEditor().putBoolean("Notification_Video_Highlights", val).commit();
    }

    public boolean isBreakingNewsNotification() {
        return SecurePreferences.getPreferences().getBoolean("Notification_Breaking_News", true);
    }

    public void setBreakingNewsNotification(boolean val) {
        SecurePreferences.getEditor().putBoolean("Notification_Breaking_News", val).commit();
    }

    public boolean isMatchFinishesNotification() {
        return SecurePreferences.getPreferences().getBoolean("Notification_Match_Finishes", true);
    }

    public void setMatchFinishesNotification(boolean val) {
        SecurePreferences.getEditor().putBoolean("Notification_Match_Finishes", val).commit();
    }

    public boolean isMatchStartNotification() {
        return SecurePreferences.getPreferences().getBoolean("Notification_Match_Start", true);
    }

    public void setMatchStartNotification(boolean val) {
        SecurePreferences.getEditor().putBoolean("Notification_Match_Start", val).commit();
    }

    public boolean isKfcTriviaNotification() {
        return SecurePreferences.getPreferences().getBoolean("Notification_KFC_Trivia", true);
    }

    public void setKfcTriviaNotification(boolean val) {
        SecurePreferences.getEditor().putBoolean("Notification_KFC_Trivia", val).commit();
    }

    /**
     * Defaults to false, like the end-of-inning, end-of-session and sixes toggles below. These
     * stay off until explicitly set.
     */
    public boolean isHomeLocationAlert(){
        return SecurePreferences.getPreferences().getBoolean("home_location_alert", false);
    }

    public void setHomeLocationAlert(boolean val){
        SecurePreferences.getEditor().putBoolean("home_location_alert", val).commit();
    }


    public boolean isEndInningNotification() {
        return SecurePreferences.getPreferences().getBoolean("Notification_End_Inning", false);
    }

    public void setEndInningNotification(boolean val) {
        SecurePreferences.getEditor().putBoolean("Notification_End_Inning", val).commit();
    }

    public boolean isEndSessionNotification() {
        return SecurePreferences.getPreferences().getBoolean("Notification_End_Session", false);
    }

    public void setEndSessionNotification(boolean val) {
        SecurePreferences.getEditor().putBoolean("Notification_End_Session", val).commit();
    }

    public boolean isSixesNotification() {
        return SecurePreferences.getPreferences().getBoolean("Notification_Sixes", false);
    }

    public void setSixesNotification(boolean val) {
        SecurePreferences.getEditor().putBoolean("Notification_Sixes", val).commit();
    }


    /**
     * Master switch, defaulting to true. isNotificationAllEnabled near the end of the class simply
     * returns this value.
     */
    public boolean isNotificationAll() {
        return SecurePreferences.getPreferences().getBoolean("Notification_All", true);
    }

    public void setNotificationAll(boolean val) {
        SecurePreferences.getEditor().putBoolean("Notification_All", val).commit();
    }


    public void setMatchDayShowcaseShown(boolean val) {
        SecurePreferences.getEditor().putBoolean("is_match_day_showcase_shown", val).commit();
    }

    public boolean isMatchDayShowcaseShown() {
        return SecurePreferences.getPreferences().getBoolean("is_match_day_showcase_shown", false);
    }

    public void setOpenAllMatches(boolean val) {
        SecurePreferences.getEditor().putBoolean("is_open_all_matches", val).commit();
    }

    public boolean isOpenAllMatches() {
        return SecurePreferences.getPreferences().getBoolean("is_open_all_matches", false);
    }

    /**
     * Both range ends read 0 when saveDateRange has never run.
     */
    public int getDateStart() {
        return SecurePreferences.getPreferences().getInt("KEY_DATE_START", 0);
    }

    public int getDateEnd() {
        return SecurePreferences.getPreferences().getInt("KEY_DATE_END", 0);
    }

    /**
     * Two separate commits, so a failure on the second leaves a new start stored alongside the old
     * end.
     */
    public void saveDateRange(int start, int end) {
        SecurePreferences.getEditor().putInt("KEY_DATE_START", start).commit();
        SecurePreferences.getEditor().putInt("KEY_DATE_END", end).commit();
    }


    /**
     * The primitive from getBoolean is boxed into the Boolean return, so the result is never null.
     */
    public Boolean isSilentLogout() {
        return SecurePreferences.getPreferences().getBoolean("KEY_SILENT_LOGOUT", false);
    }

    public void setSilentLogout(boolean val) {
        SecurePreferences.getEditor().putBoolean("KEY_SILENT_LOGOUT", val).commit();
    }


    public String getAuthState() {
        return SecurePreferences.getPreferences().getString("KEY_AUTH_STATE", "");
    }

    public void setAuthState(String val) {
        SecurePreferences.getEditor().putString("KEY_AUTH_STATE", val).commit();
    }

    /**
     * Builds a fresh EnvInfo from the two keys saveEnvInfo writes. Either field is "" when it has
     * not been saved.
     */
    public EnvInfo getEnvInfo() {
        EnvInfo envInfo = new EnvInfo();
        envInfo.setClientId(SecurePreferences.getPreferences().getString("KEY_OIDC_CLIENT_ID", ""));
        envInfo.setGigyaApiKey(SecurePreferences.getPreferences().getString("KEY_OIDC_GIGYA_ID", ""));
        return envInfo;
    }

    /**
     * The log line prints the values before trimming. A null client id or API key throws
     * NullPointerException at trim before anything is stored.
     */
    public void saveEnvInfo(EnvInfo envInfo) {
        AppUtils.logMessage(tag, "ClientId::"+envInfo.getClientId()+"Gigya::"+envInfo.getGigyaApiKey());
        // These puts carry no commit of their own. They are persisted by the closing commit on the
        // editor returned by getEditor.
        SecurePreferences.getEditor().putString("KEY_OIDC_CLIENT_ID", envInfo.getClientId().trim());
        SecurePreferences.getEditor().putString("KEY_OIDC_GIGYA_ID", envInfo.getGigyaApiKey().trim());
        SecurePreferences.getEditor().commit();
    }

    /**
     * Each field falls back to "" when its key is absent, so a signed-out user yields a profile of
     * empty strings, not null.
     */
    public UserProfileInfo getUserProfile() {
        UserProfileInfo info = new UserProfileInfo();
        info.setFirstname(SecurePreferences.getPreferences().getString("KEY_OIDC_FN", ""));
        info.setLastname(SecurePreferences.getPreferences().getString("KEY_OIDC_LN", ""));
        info.setEmail(SecurePreferences.getPreferences().getString("KEY_OIDC_EMAIL", ""));
        info.setSub(SecurePreferences.getPreferences().getString("KEY_OIDC_UID", ""));
        return info;
    }

    /**
     * updateBblSessionInfo treats an empty email as signed out.
     */
    public String getOidcEmail() {
        return SecurePreferences.getPreferences().getString("KEY_OIDC_EMAIL", "");
    }

    public String getOidcUid() {
        return SecurePreferences.getPreferences().getString("KEY_OIDC_UID", "");
    }

    /**
     * Writes the same four keys getUserProfile reads and commits once at the end.
     */
    public void saveUserProfile(UserProfileInfo info) {
        SecurePreferences.getEditor().putString("KEY_OIDC_FN", info.getFirstname());
        SecurePreferences.getEditor().putString("KEY_OIDC_LN", info.getLastname());
        SecurePreferences.getEditor().putString("KEY_OIDC_EMAIL", info.getEmail());
        SecurePreferences.getEditor().putString("KEY_OIDC_UID", info.getSub());
        SecurePreferences.getEditor().commit();
    }

    /**
     * Overwrites the values with "" rather than removing the keys. The getters therefore still
     * return "", and updateBblSessionInfo stops at its empty-email check.
     */
    public void clearOidcData(){

        SecurePreferences.getEditor().putString("KEY_OIDC_FN", "");
        SecurePreferences.getEditor().putString("KEY_OIDC_LN", "");
        SecurePreferences.getEditor().putString("KEY_OIDC_EMAIL", "");
        SecurePreferences.getEditor().putString("KEY_OIDC_UID", "");
        SecurePreferences.getEditor().commit();
    }

    /**
     * Unlike the other setters, this returns commit's success flag so the caller can react to a
     * failed write.
     */
    public boolean saveWidgetVisible(boolean val) {
        return SecurePreferences.getEditor().putBoolean("KEY_WIDGET_VISIBLE", val).commit();
    }


    public boolean isFollowedStatus() {
        return SecurePreferences.getPreferences().getBoolean("KEY_FOLLOWED_STATUS", false);
    }

    public void setFollowedStatus(boolean val) {
        SecurePreferences.getEditor().putBoolean("KEY_FOLLOWED_STATUS", val).commit();
    }

    public void setForYouProcess(boolean val) {
        SecurePreferences.getEditor().putBoolean("KEY_FOR_YOU_PROCESS", val).commit();
    }

    public boolean isForYouProcess() {
        return SecurePreferences.getPreferences().getBoolean("KEY_FOR_YOU_PROCESS", false);
    }

    /**
     * Stored verbatim, so the string's format is whatever the caller builds. The followed-series
     * setter below uses apply instead of commit.
     */
    public void saveFollowedTeamIds(String ids) {
        SecurePreferences.getEditor().putString("Followed_Team_Ids", ids).commit();
    }

    public void saveFollowedSeries(String ids) {
        SecurePreferences.getEditor().putString("KEY_FOLLOWED_SERIES", ids).apply();
    }

    public String getFollowedSeries() {
        return SecurePreferences.getPreferences().getString("KEY_FOLLOWED_SERIES", "");
    }

    public String getFollowedTeamIds() {
        return SecurePreferences.getPreferences().getString("Followed_Team_Ids", "");
    }

    public void saveBblTeamNf(String tags) {
        SecurePreferences.getEditor().putString("bbl_team_nf", tags).commit();
    }

    public String getBblTeamNf() {
        return SecurePreferences.getPreferences().getString("bbl_team_nf", "");
    }

    /**
     * A null bay stores "", which getObsaLor reads back as null.
     */
    public void saveObsaLor(ObsaLor bay) {
        // content stays null only when bay is null. Gson serialises every public field of a
        // non-null bay, so the else branch runs only for a null bay.
        String content = null;

        if (bay != null) {
            Gson gson = new Gson();
            content = gson.toJson(bay);
        }

        if (!TextUtils.isEmpty(content)) {
            // An empty entry is written rather than the key being removed, so getObsaLor's isEmpty
            // check returns null.
            SecurePreferences.getEditor().putString("KEY_PLAYER_BAY", content).commit();
        } else {
            SecurePreferences.getEditor().putString("KEY_PLAYER_BAY", "").commit();
        }
    }

    /**
     * Returns null when nothing or "" is stored. Text that is not valid JSON makes Gson throw
     * rather than return null.
     */
    public ObsaLor getObsaLor() {
        String data = SecurePreferences.getPreferences().getString("KEY_PLAYER_BAY", "");

        ObsaLor bay = null;
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            bay = gson.fromJson(data, ObsaLor.class);
        }
        return bay;
    }

    /**
     * Plain holder whose public fields Gson maps by name to JSON keys. count reads 0 when the
     * stored JSON omits it.
     */
    public static class ObsaLor {
        public String imageUrl;
        public String title;
        public String subtitle;
        public String fullName;
        public String name;
        public String code;
        public int count;
    }

    /**
     * Same pattern as saveObsaLor: a null filter stores "", which getMatchesFilter treats as no
     * saved filter.
     */
    public void saveMatchesFilter(FilterTeams filter) {
        String content = null;
        if (filter != null) {
            Gson gson = new Gson();
            content = gson.toJson(filter);
        }

        if (!TextUtils.isEmpty(content))
            SecurePreferences.getEditor().putString("KEY_MATCHES_FILTER", content).commit();
        else
            SecurePreferences.getEditor().putString("KEY_MATCHES_FILTER", "").commit();
    }

    public void saveVideosFilter(VideoFilter filter) {
        String content = null;
        if (filter != null) {
            Gson gson = new Gson();
            content = gson.toJson(filter);
        }

        if (!TextUtils.isEmpty(content))
            SecurePreferences.getEditor().putString("KEY_VIDEOS_FILTER", content).commit();
        else
            SecurePreferences.getEditor().putString("KEY_VIDEOS_FILTER", "").commit();
    }

    /**
     * Serialised by saveVideosFilter. type reads 0 when absent from the stored JSON.
     */
    public static class VideoFilter {
        public String text;
        public int type;
    }

    /**
     * Resets the clear flag to false first, so once this has run the filter getters stop wiping
     * and start reading saved filters. Each key is committed separately.
     */
    public void clearFilters() {
        SecurePreferences.getEditor().putBoolean("KEY_FIXTURES_FILTER_CLEAR", false).commit();
        SecurePreferences.getEditor().putString("KEY_VIDEOS_FILTER", "").commit();

        SecurePreferences.getEditor().putString("KEY_FIXTURES_FILTER", "").commit();
        SecurePreferences.getEditor().putString("KEY_MATCHES_FILTER", "").commit();

    }

    /**
     * Defaults to true, so on a fresh install the first filter read triggers clearFilters, which
     * writes false.
     */
    public boolean isFixturesFilterClear() {
        return SecurePreferences.getPreferences().getBoolean("KEY_FIXTURES_FILTER_CLEAR", true);
    }


    /**
     * Fresh install with news enabled: the clear flag is absent and reads true, clearFilters
     * writes false, and an empty FilterTeams is returned. The next call reads KEY_MATCHES_FILTER.
     * The result is non-null in every path except when stored JSON decodes to null.
     */
    public FilterTeams getMatchesFilter() {
        FilterTeams filter = new FilterTeams();

        if (!CricketApp.isNewsEnabled())
            return filter;


        if (isFixturesFilterClear()) {
            clearFilters();
            return filter;
        }

        String content = SecurePreferences.getPreferences().getString("KEY_MATCHES_FILTER", "");
        if (!TextUtils.isEmpty(content))
            filter = new Gson().fromJson(content, FilterTeams.class);
        return filter;
    }

    /**
     * Follows the same gating as getMatchesFilter, but returns null rather than an empty object
     * when news is off, the filters were just cleared, or nothing is stored.
     */
    public VideoFilter getVideosFilter() {
        VideoFilter filter = null;

        if (!CricketApp.isNewsEnabled())
            return null;

        if (isFixturesFilterClear()) {
            clearFilters();
            return null;
        }

        String content = SecurePreferences.getPreferences().getString("KEY_VIDEOS_FILTER", "");
        if (!TextUtils.isEmpty(content))
            filter = new Gson().fromJson(content, VideoFilter.class);
        return filter;
    }


    // Followed teams notification ids
    public Set<String> getFollowedTeamsNfIds() {
        String data = SecurePreferences.getPreferences().getString("FOLLOWED_TEAMS_NF_IDS", "");
        // An empty stored string yields an empty set rather than null.
        return parseSet(data);
    }

    /**
     * Stored as one comma-joined string, so an id that itself contains a comma comes back from
     * getFollowedTeamsNfIds as two entries.
     */
    public void saveFollowedTeamsNfIds(Set<String> set) {
        SecurePreferences.getEditor().putString("FOLLOWED_TEAMS_NF_IDS", joinSet(set)).commit();
    }

    // Followed Team Names for notification, logic
    public String getFollowedTeamNames() {
        // Stored verbatim with no parsing, unlike the set-based getters.
        return SecurePreferences.getPreferences().getString("Followed_Team_Names", "");
    }

    // Followed Team Names for notification, logic
    public void saveFollowedTeamNames(String teams) {
        SecurePreferences.getEditor().putString("Followed_Team_Names", teams).commit();
    }

    // Followed teams for notification
    public String getFollowedTeamNf() {
        return SecurePreferences.getPreferences().getString("followed_team_nf", "");
    }


    // Followed teams for notification
    public void saveFollowedTeamNf(String teams) {
        SecurePreferences.getEditor().putString("followed_team_nf", teams).commit();
    }

    // Match tag ids for notification
    public Set<String> getMatchTagIds() {
        String ret = SecurePreferences.getPreferences().getString("Notification_MATCH_IDS", "");
        return parseSet(ret);
    }

    // save set of MatchTags for notification
    public void saveMatchTags(Set<String> ids) {
        // ids.toString throws on a null set before the write. The same holds for the BBL variant
        // below.
        Logger.log(tag, "@#$ SET MATCH TAGS : " + ids.toString());
        SecurePreferences.getEditor().putString("Notification_MATCH_IDS", joinSet(ids)).commit();
    }

    // save set of BBL for notification
    public void saveBblMatchTags(Set<String> tags) {
        Logger.log(tag, "@#$ SET BBL MATCH TAGS : " + tags.toString());
        SecurePreferences.getEditor().putString("BBL_NF_IDS", joinSet(tags)).commit();
    }

    // Get BBL notification ids
    public Set<String> getBblNfIds() {
        String ret = SecurePreferences.getPreferences().getString("BBL_NF_IDS", "");
        return parseSet(ret);
    }

    public void saveFirebaseNotificationTags(Set<String> tags) {
        SecurePreferences.getEditor().putString("firebase_notification_tags", joinSet(tags)).commit();
    }

    public Set<String> getFirebaseNotificationTags() {
        // Round-trips through joinSet and parseSet, so duplicates and order are not kept.
        return parseSet(SecurePreferences.getPreferences().getString("firebase_notification_tags", ""));
    }


    /**
     * Example: no screens remain, trivia is enabled, the favourite prompt was shown, the BBL
     * notification prompt was not, and the favourite club is 0. The result is false. A nonzero
     * club makes it true. With no app config, only remaining screens count.
     */
    public boolean shouldShowOnBoarding(){
        if(getOnBoardingScreens().size() != 0){
            return true;
        }else {
            if(CricketApp.getAppConfig() != null){
                if(CricketApp.getAppConfig().isTriviaEnabled() && !isOnBoardingFavShown()){
                    return true;
                }else if(CricketApp.getAppConfig().isTriviaEnabled() && !isBblNfShown()){
                    if(getFavouriteClubTeam() != 0){
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public void setGtmWebviewName(String gtm_webview_name){
        // The put and the commit are separate getEditor calls. Persisting relies on the commit
        // applying to the editor that received the put.
        SecurePreferences.getEditor().putString("gtm_webview_name", gtm_webview_name);
        SecurePreferences.getEditor().commit();
    }

    public void setGtmWebviewValue(String gtm_webview_value){
        SecurePreferences.getEditor().putString("gtm_webview_value", gtm_webview_value);
        SecurePreferences.getEditor().commit();
    }

    public boolean isNotificationSeen() {
        return SecurePreferences.getPreferences().getBoolean("KEY_NOTIFICATION_SEEN", false);
    }

    public void setNotificationSeen(boolean val) {
        SecurePreferences.getEditor().putBoolean("KEY_NOTIFICATION_SEEN", val).commit();
    }

    public boolean isMatchAlertHintShown() {
        return SecurePreferences.getPreferences().getBoolean("KEY_MATCH_ALERT_HINT_SHOWN", false);
    }

    public void setMatchAlertHintShown(boolean val) {
        SecurePreferences.getEditor().putBoolean("KEY_MATCH_ALERT_HINT_SHOWN", val).commit();
    }

    public boolean isBannerHidden() {
        return SecurePreferences.getPreferences().getBoolean("KEY_BANNER_HIDDEN", false);
    }

    /**
     * A stored club id of 0, the getter's default, means no favourite team.
     */
    public boolean hasFavouriteTeam() {
        return getFavouriteClubTeam() != 0;
    }

    public int getFavouriteTeamId() {
        return getFavouriteClubTeam();
    }

    public void saveSpId(String id) {
        SecurePreferences.getEditor().putString("KEY_SP_ID", id).commit();
    }

    public String getSpId() {
        return SecurePreferences.getPreferences().getString("KEY_SP_ID", "");
    }

    public void saveSplashUrl(String splash_url){
        SecurePreferences.getEditor().putString("KEY_SPLASH_URL", splash_url).commit();
    }

    public String getSplashUrl(){
        return SecurePreferences.getPreferences().getString("KEY_SPLASH_URL", "");
    }

    /**
     * Missing names read as the literal "Empty", not "", so callers checking for an absent name
     * must compare against that string. The image defaults to "" and the login flag to false.
     */
    public FacebookProfile getFacebookProfile() {
        FacebookProfile profile = new FacebookProfile();
        profile.userName = SecurePreferences.getPreferences().getString("FB_UserName", "Empty");
        profile.fullName = SecurePreferences.getPreferences().getString("FB_FullName", "Empty");
        profile.imageUrl = SecurePreferences.getPreferences().getString("FB_ImageUrl", "");
        profile.loggedIn = SecurePreferences.getPreferences().getBoolean("FB_LoggedIn", false);
        return profile;
    }

    /**
     * Removes the keys outright, so getFacebookProfile falls back to its defaults afterwards.
     */
    private void clearFacebookData() {

        SharedPreferences.Editor fbEditor = SecurePreferences.getEditor();
        fbEditor.remove("FB_ImageUrl");
        fbEditor.remove("FB_UserName");
        fbEditor.remove("FB_FullName");
        fbEditor.remove("FB_LoggedIn");
        fbEditor.commit();

    }

    private void clearProfileData() {

        SharedPreferences.Editor profileEditor = SecurePreferences.getEditor();
        profileEditor.remove("Profile_User_Name");
        profileEditor.remove("Profile_Full_Name");
        profileEditor.commit();

    }

    /**
     * Wipes the social keys and the two profile keys by removal, then blanks the OIDC fields with
     * "", each step in its own commit.
     */
    public void clearUserData() {
        clearFacebookData();
        clearProfileData();
        clearOidcData();
    }

    public int getFavouriteClubTeam() {
        return SecurePreferences.getPreferences().getInt("Favourite_Club_Team", 0);
    }

    public void saveFavouriteClubTeam(int id) {
        SecurePreferences.getEditor().putInt("Favourite_Club_Team", id).commit();
    }

    public int getLaunchCount() {
        return SecurePreferences.getPreferences().getInt("launchCount", 0);
    }

    /**
     * Stores whatever count is given. Incrementing is left to the caller, which reads
     * getLaunchCount first.
     */
    public void setLaunchCount(int count) {
        SecurePreferences.getEditor().putInt("launchCount", count).commit();
    }

    public boolean isConcurrentStop() {
        return SecurePreferences.getPreferences().getBoolean("concurrent_stop", false);
    }

    public void setConcurrentStop(boolean val) {
        // Uses apply, so the flag reaches disk asynchronously.
        SecurePreferences.getEditor().putBoolean("concurrent_stop", val).apply();
    }



    public static class FacebookProfile {
        public String imageUrl;
        public String userName;
        public String fullName;
        public boolean loggedIn;
    }


    /**
     * A null fixture stores "" in place of JSON.
     */
    public void saveFixtureForWidget(Fixture fixture) {

        String content = null;

        if (fixture != null) {
            Gson gson = new Gson();
            content = gson.toJson(fixture);
        }

        if (!TextUtils.isEmpty(content)) {
            SecurePreferences.getEditor().putString("FIXTURE_FOR_WIDGET", content).commit();
        } else {
            SecurePreferences.getEditor().putString("FIXTURE_FOR_WIDGET", "").commit();
        }
    }

    /**
     * Matches by substring, not by whole entry, so code "12" counts as present when "123" is
     * stored. A null code throws once data is non-empty.
     */
    public boolean hasPromotionAlert(String code) {
        String data = SecurePreferences.getPreferences().getString("Promotion_Alert", "");
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        return data.contains(code);
    }

    /**
     * Entries are joined with " | ". Example: empty store plus "A" gives "A", adding "B" gives "A
     * | B", and adding "A" again leaves it unchanged. The substring check also skips "A" when only
     * "AB" exists.
     */
    public void addPromotionAlert(String code) {
        String data = SecurePreferences.getPreferences().getString("Promotion_Alert", "");
        if (!TextUtils.isEmpty(data)) {
            if (!data.contains(code))
                data = data + " | " + code;
        } else {
            data = code;
        }
        SecurePreferences.getEditor().putString("Promotion_Alert", data).commit();
    }

    /**
     * Null input throws at length. For an empty string the loop is skipped and an empty set is
     * returned.
     */
    private Set<String> parseSet(String ret) {
        Set<String> ids = new HashSet<>();

        if (ret.length() > 0) {
            // Split up and store each string in the set
            String[] follow = ret.split(",");

            for (String followId : follow) {

                ids.add(followId);
            }
        }
        return ids;
    }

    /**
     * Appends each element followed by a comma, then drops the final comma. Example: {a, b}
     * becomes "a,b," then "a,b", and an empty set gives "". Element order follows the set's
     * iterator.
     */
    private String joinSet(Set<String> set) {
        StringBuffer sb = new StringBuffer("");

        Iterator<String> iter = set.iterator();
        while (iter.hasNext()) {
            sb.append(iter.next());
            sb.append(',');
        }

        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }

    /**
     * Get the stored login screen redirection
     */
    public String getLoginRedirection() {
        // Returns "" when no redirection has been saved.
        return SecurePreferences.getPreferences().getString("Login_screen_redirection", "");
    }


    /**
     * set the login screen redirection
     *
     * @param loginRedirection
     */
    public void setLoginRedirection(String loginRedirection) {
        SecurePreferences.getEditor().putString("Login_screen_redirection", loginRedirection).commit();
    }

    /**
     * Get the list which contains onboarding screens still to be shown to user,
     * taken from the enabled onboarding items in their configured order.
     */
    public ArrayList<String> getOnBoardingScreens() {

        // A null item list is handled by treating the size as 0, which yields an empty result.
        List<OnBoardingItems> data = CricketApp.getInstance().getOnBoardingItems();
        final int size = data != null ? data.size() : 0;
        List<OnBoardingItems> list = new ArrayList<>();

        // Items whose status is false are dropped before sorting, so disabled screens never
        // appear.
        for (int i = 0; i < size; i++) {
            if (data.get(i).status) {
                list.add(data.get(i));
            }
        }

        // Collections.sort is stable, so items with equal order keep their configured sequence.
        Collections.sort(list, (itemOne, itemTwo) -> compareByOrder(itemOne, itemTwo));
        ArrayList<String> lists = new ArrayList<>();
        // Each item adds at most one name: the first branch whose shown-flag is false and whose
        // substring screenName contains. Example: "signin" with order 2 and "age" with order 1, no
        // flags set, gives ["Age", "Register"].
        for (OnBoardingItems item : list) {
            if(!isOnBoardingAgeShown() && item.screenName.contains("age")){
                lists.add("Age");
            }else if(!isOnBoardingNotificationShown() && item.screenName.contains("notification")){
                lists.add("Notification");
            }else if(!isOnBoardingLocationShown() && item.screenName.contains("location")){
                lists.add("Location");
            }else if(CricketApp.getInstance().isPremium() && !isOnBoardingCustomiseShown() && item.screenName.contains("customise")){
                lists.add("Location");
            }else if(!isOnBoardingRegistrationShown() && item.screenName.contains("signin")){
                lists.add("Register");
            }
        }

        return lists;
    }

    //Get&Set age onboarding shown
    public boolean isOnBoardingAgeShown() {
        // Every onboarding shown-flag defaults to false, so a fresh install lists every enabled
        // screen.
        return SecurePreferences.getPreferences().getBoolean("Is_on_boarding_age_shown", false);
    }

    public void setOnBoardingAgeShown(boolean val) {
        SecurePreferences.getEditor().putBoolean("Is_on_boarding_age_shown", val).commit();
    }

    //Get&Set location onboarding shown
    public boolean isOnBoardingLocationShown() {
        return SecurePreferences.getPreferences().getBoolean("Is_on_boarding_location_shown", false);
    }

    public void setOnBoardingLocationShown(boolean val) {
        SecurePreferences.getEditor().putBoolean("Is_on_boarding_location_shown", val).commit();
    }

    //Get&Set customise onboarding shown
    public boolean isOnBoardingCustomiseShown() {
        return SecurePreferences.getPreferences().getBoolean("Is_on_boarding_customise_shown", false);
    }

    public void setOnBoardingCustomiseShown(boolean val) {
        SecurePreferences.getEditor().putBoolean("Is_on_boarding_customise_shown", val).commit();
    }

    //Get&Set registration onboarding shown
    public boolean isOnBoardingRegistrationShown() {
        return SecurePreferences.getPreferences().getBoolean("Is_on_boarding_registration_shown", false);
    }

    public void setOnBoardingRegistrationShown(boolean val) {
        SecurePreferences.getEditor().putBoolean("Is_on_boarding_registration_shown", val).commit();
    }

    //Get&Set notification onboarding shown
    public boolean isOnBoardingNotificationShown() {
        return SecurePreferences.getPreferences().getBoolean("Is_on_boarding_notification_shown", false);
    }

    public void setOnBoardingNotificationShown(boolean val) {
        SecurePreferences.getEditor().putBoolean("Is_on_boarding_notification_shown", val).commit();
    }

    /**
     * Takes a boxed Boolean, so passing null throws on unboxing.
     */
    public void setOnBoardingFired(Boolean val) {
        SecurePreferences.getEditor().putBoolean("onBoardingFired", val).commit();
    }

    public boolean isOnBoardingFired() {
        return SecurePreferences.getPreferences().getBoolean("onBoardingFired", false);
    }

    //Get&Set Favorite on boarding
    public boolean isOnBoardingFavShown() {
        // Read by shouldShowOnBoarding when no onboarding screens remain.
        return SecurePreferences.getPreferences().getBoolean("onboarding_fav_shown", false);
    }

    public void setOnBoardingFavShown(boolean val) {
        SecurePreferences.getEditor().putBoolean("onboarding_fav_shown", val).commit();
    }

    //Get&Set BBL NF shown
    public boolean isBblNfShown() {
        return SecurePreferences.getPreferences().getBoolean("bbl_nf_shown", false);
    }


    public void setBblNfShown(boolean val) {
        SecurePreferences.getEditor().putBoolean("bbl_nf_shown", val).commit();
    }

    /**
     * Returns -1, 0 or 1 by comparing rather than subtracting, so very large or very negative
     * order values cannot overflow the result.
     */
    private static int compareByOrder(OnBoardingItems itemOne, OnBoardingItems itemTwo) {
        return (itemOne.order > itemTwo.order) ? 1 : (itemOne.order < itemTwo.order)
                ? -1 : 0;
    }

    /**
     * Tracks repeat sessions for the favourite club as "club,count", starting from "0,0".
     * Signed-out users, where the stored email is empty, are skipped entirely.
     */
    public void updateBblSessionInfo() {
        if (TextUtils.isEmpty(getOidcEmail())) {
            //isUserLoggedIn
            return;
        }
        String sessionInfo = SecurePreferences.getPreferences().getString("bbl_session_info", "0,0");
        // The regex trims spaces around each comma, so "5 , 1" parses the same as "5,1". A stored
        // value with no comma stops at the size check below.
        final List<String> list = Arrays.asList(sessionInfo.split("\\s*,\\s*"));
        if (list == null || list.size() <= 1)
            return;

        int prevClub = getFavouriteClubTeam();
        // A non-numeric part throws NumberFormatException here.
        int clubId = Integer.parseInt(list.get(0));
        int sessions = Integer.parseInt(list.get(1));
        int newSession = 1;
        // Example: stored "5,1" and favourite club 5 gives 2, written as "5,2". If the favourite
        // changed to 7, the count resets to 1 and "7,1" is written.
        if (clubId == prevClub) {
            newSession = sessions + 1;
        }

        // Writes only while the count is below 3, so for one club the stored value stops at 2 and
        // later calls leave it unchanged.
        if (newSession < 3) {
            SecurePreferences.getEditor().putString("bbl_session_info", prevClub + "" + "," + newSession).apply();
        }
    }


    /*
     * The reads and writes above under the names the settings and onboarding screens call.
     */

    public int getFavouriteTeamColour() {
        // Reads no stored key. The colour comes from the SDK helper at call time.
        return CricketApp.getSdkHelper().getPrimaryColor();
    }

    public int getSelectedTeamId() {
        return getFavouriteTeamId();
    }

    public String getFollowedTeams() {
        return getFollowedTeamIds();
    }

    /**
     * Returns the BBL key, while getFollowedTeamNotificationJson below returns the separate
     * followed-team key.
     */
    public String getTeamNotificationJson() {
        return getBblTeamNf();
    }

    public void setBblTeamNf(String json) {
        saveBblTeamNf(json);
    }

    public String getFollowedTeamNotificationJson() {
        return getFollowedTeamNf();
    }

    public boolean isNotificationAllEnabled() {
        return isNotificationAll();
    }

    /**
     * Same four-key write and single commit as saveUserProfile.
     */
    public void setUserProfile(UserProfileInfo info) {
        saveUserProfile(info);
    }
}
