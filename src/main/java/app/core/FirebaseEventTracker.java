/*
 * Builds analytics events and sends them through Firebase Analytics, with one method for each kind
 * of interaction: widgets, partner displays, tiles, screens, media playback and casting, content,
 * notifications and login. Each method fills a fresh Bundle with its own parameters. Most then add
 * a set of user attributes read from AppPreferences and the session at call time, though the set
 * varies by method: a hashed id from the OIDC uid, the trimmed SP id, a logged-in or guest status,
 * and the followed team names and ids. The bundle then goes to logEvent. The FirebaseAnalytics
 * instance set in the constructor is the only state the object holds, several screen methods call
 * setCurrentScreen before logging, and the methods at the end forward to the core ones under other
 * names.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import au.com.belnebex.CricketApp;
import au.com.belnebex.util.AppUtils;

import app.feed.ArticleItem;
import app.match.MatchSummary;
import app.prefs.AppPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Each call builds its bundle from scratch and rereads preferences and the session, so nothing
 * carries over between calls and every event reflects the user's state at the moment it is logged.
 */
public class FirebaseEventTracker {
    /**
     * Used only as the tag for the Log.d debug lines in this class; the bundle dump in
     * logMatchWidgetEvent goes through AppUtils.logMessage under a different tag.
     */
    public static final String TAG = "d.l";

    /**
     * Assigned once in the constructor; every method that sends an event sends it through this
     * field.
     */
    private FirebaseAnalytics analytics;

    /**
     * FirebaseAnalytics.getInstance returns the app-wide analytics instance for the context, so
     * creating several trackers still reports through one Firebase instance.
     */
    public FirebaseEventTracker(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Each of the five string arguments becomes a key only when TextUtils.isEmpty is false, so a
     * null and an empty string are both treated as absent rather than sent as blank values. For
     * example, sizeField "" and typeField "score" yield only widget_type=score. The SP id is not
     * added here, unlike most other methods.
     */
    public void logMatchWidgetEvent(String name, String sizeField, String typeField, String status, String match,
                                        String matchId, boolean conditionForStreaming) {
        Bundle bundle = new Bundle();
        if(!TextUtils.isEmpty(sizeField)) {
            bundle.putString("widget_size", sizeField);
        }
        if(!TextUtils.isEmpty(typeField)) {
            bundle.putString("widget_type", typeField);
        }
        if(!TextUtils.isEmpty(match)) {
            bundle.putString("match_name", match);
        }
        if(!TextUtils.isEmpty(matchId)) {
            bundle.putString("match_id", matchId);
        }
        if(!TextUtils.isEmpty(status)) {
            bundle.putString("match_status", status);
        }
        // Unlike the string fields, streaming_displayed is always present, so false is reported
        // explicitly rather than left out.
        bundle.putBoolean("streaming_displayed", conditionForStreaming);
        // The uid is passed through AppUtils.toHash before being stored, so the bundle carries the
        // hashed form under cricket_id; when the preference is empty the key is omitted.
        String oidcUid = AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid();
        if(!TextUtils.isEmpty(oidcUid)) {
            bundle.putString("cricket_id", AppUtils.toHash(oidcUid));
        }
        // Status is read from the session on every call, so an event logged right after login or
        // logout already carries the new value.
        if(CricketApp.getUserSession().isLoggedIn()) {
            bundle.putString("user_status", "Logged in");
        } else {
            bundle.putString("user_status", "Guest");
        }
        // Team names and ids are read separately, so either key can appear without the other when
        // only one preference is set.
        String teamNames = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamNames();
        if (!TextUtils.isEmpty(teamNames)) {
            bundle.putString("followed_teams", teamNames);
        }

        String teamIds = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamIds();
        if (!TextUtils.isEmpty(teamIds)) {
            bundle.putString("followed_team_ids", teamIds);
        }

        // Writes the finished bundle through AppUtils.logMessage before sending; this is the only
        // method in the class that dumps its bundle this way.
        AppUtils.logMessage("GTMMMMMMMMMMMMMM", bundle.toString());
        analytics.logEvent(name, bundle);
    }

    /**
     * Same widget keys and user attributes as logMatchWidgetEvent, but without match fields, the
     * streaming flag or the bundle dump.
     */
    public void logWidgetEvent(String name, String sizeField, String typeField) {
        Bundle bundle = new Bundle();
        if(!TextUtils.isEmpty(sizeField)) {
            bundle.putString("widget_size", sizeField);
        }
        if(!TextUtils.isEmpty(typeField)) {
            bundle.putString("widget_type", typeField);
        }
        String oidcUid = AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid();
        if(!TextUtils.isEmpty(oidcUid)) {
            bundle.putString("cricket_id", AppUtils.toHash(oidcUid));
        }
        if(CricketApp.getUserSession().isLoggedIn()) {
            bundle.putString("user_status", "Logged in");
        } else {
            bundle.putString("user_status", "Guest");
        }
        String teamNames = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamNames();
        if (!TextUtils.isEmpty(teamNames)) {
            bundle.putString("followed_teams", teamNames);
        }

        String teamIds = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamIds();
        if (!TextUtils.isEmpty(teamIds)) {
            bundle.putString("followed_team_ids", teamIds);
        }
        analytics.logEvent(name, bundle);
    }

    /**
     * Sends a partner-display event whose source and medium are fixed, while campaign, link and
     * screen_name are added only when non-empty. It is the first of several methods that also
     * attach the SP id.
     */
    public void logDisplayPartnerEvent(String name, String campaignField, String linkField, String screenNameField,
                                    String contentField) {
        Bundle bundle = new Bundle();
        if(!TextUtils.isEmpty(campaignField)) {
            bundle.putString("campaign", campaignField);
        }
        if(!TextUtils.isEmpty(linkField)) {
            // A link longer than 100 characters is cut with substring(0, 100). For example, a
            // 130-character link keeps its characters 0 to 99. Only the local copy is changed, not
            // the caller's string.
            if (linkField.length() > 100) {
                linkField = linkField.substring(0,100);
            }
            bundle.putString("link", linkField);
        }
        if(!TextUtils.isEmpty(screenNameField)) {
            bundle.putString("screen_name", screenNameField);
        }

        // These two keys hold fixed values on every call, whatever the arguments are.
        bundle.putString("source", "calive");
        bundle.putString("medium", "display_partner");
        // Unlike the other fields, content is put without an emptiness check, so a null argument
        // is stored as a null value under the key rather than omitted.
        bundle.putString("content", contentField);

        String oidcUid = AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid();
        if(!TextUtils.isEmpty(oidcUid)) {
            bundle.putString("cricket_id", AppUtils.toHash(oidcUid));
        }
        String spId = AppPreferences.getInstance(CricketApp.getAppContext()).getSpId();
        // The SP id is trimmed before the check, so a whitespace-only value counts as absent. The
        // trimmed value is then passed to AppUtils.truncate with a limit of 100.
        if (!spId.trim().equals("")){
            bundle.putString("acoustic_id", AppUtils.truncate(spId.trim(),100));
        }
        if(CricketApp.getUserSession().isLoggedIn()) {
            bundle.putString("user_status", "Logged in");
        } else {
            bundle.putString("user_status", "Guest");
        }
        String teamNames = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamNames();
        if (!TextUtils.isEmpty(teamNames)) {
            bundle.putString("followed_teams", teamNames);
        }
        String teamIds = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamIds();
        if (!TextUtils.isEmpty(teamIds)) {
            bundle.putString("followed_team_ids", teamIds);
        }
        analytics.logEvent(name, bundle);
    }

    /**
     * Shares the widget keys with logWidgetEvent and adds click_url when a URL is given.
     */
    public void logWidgetClick(String name, String sizeField, String typeField, String urlField) {
        Bundle bundle = new Bundle();
        if(!TextUtils.isEmpty(sizeField)) {
            bundle.putString("widget_size", sizeField);
        }
        if(!TextUtils.isEmpty(typeField)) {
            bundle.putString("widget_type", typeField);
        }
        if(!TextUtils.isEmpty(urlField)) {
            // The URL goes through AppUtils.truncate with 100 here, whereas logTileClick stores
            // its click_url untouched.
            bundle.putString("click_url", AppUtils.truncate(urlField, 100));
        }
        String oidcUid = AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid();
        if(!TextUtils.isEmpty(oidcUid)) {
            bundle.putString("cricket_id", AppUtils.toHash(oidcUid));
        }
        if(CricketApp.getUserSession().isLoggedIn()) {
            bundle.putString("user_status", "Logged in");
        } else {
            bundle.putString("user_status", "Guest");
        }
        String teamNames = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamNames();
        if (!TextUtils.isEmpty(teamNames)) {
            bundle.putString("followed_teams", teamNames);
        }
        String teamIds = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamIds();
        if (!TextUtils.isEmpty(teamIds)) {
            bundle.putString("followed_team_ids", teamIds);
        }
        analytics.logEvent(name, bundle);
    }

    /**
     * All five tile fields are optional and each is added only when non-empty. The SP id is
     * attached as well, so this event carries more user attributes than the widget click.
     */
    public void logTileClick(String name, String tileNameField, String bgNameField, String logoField,
                             String linkTypeField, String clickUrlField) {
        Bundle bundle = new Bundle();
        if(!TextUtils.isEmpty(tileNameField)) {
            bundle.putString("tile_name", tileNameField);
        }
        if(!TextUtils.isEmpty(bgNameField)) {
            bundle.putString("background_name", bgNameField);
        }
        if(!TextUtils.isEmpty(logoField)) {
            bundle.putString("logo", logoField);
        }
        if(!TextUtils.isEmpty(linkTypeField)) {
            bundle.putString("link_type", linkTypeField);
        }
        if(!TextUtils.isEmpty(clickUrlField)) {
            // Stored as given, with no truncation, so a long URL reaches logEvent in full.
            bundle.putString("click_url", clickUrlField);
        }

        String oidcUid = AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid();
        if(!TextUtils.isEmpty(oidcUid)) {
            bundle.putString("cricket_id", AppUtils.toHash(oidcUid));
        }

        String spId = AppPreferences.getInstance(CricketApp.getAppContext()).getSpId();
        if (!spId.trim().equals("")){
            bundle.putString("acoustic_id", AppUtils.truncate(spId.trim(),100));
        }

        if(CricketApp.getUserSession().isLoggedIn()) {
            bundle.putString("user_status", "Logged in");
        } else {
            bundle.putString("user_status", "Guest");
        }
        String teamNames = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamNames();
        if (!TextUtils.isEmpty(teamNames)) {
            bundle.putString("followed_teams", teamNames);
        }
        String teamIds = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamIds();
        if (!TextUtils.isEmpty(teamIds)) {
            bundle.putString("followed_team_ids", teamIds);
        }
        analytics.logEvent(name, bundle);
    }

    /**
     * The event name comes from the caller, and the screen_name value comes from tabName rather
     * than from the name argument.
     */
    public void logScreenName(Activity activity, String name, String tabName) {
        Log.d(TAG, "screen_name:: " + tabName);
        Bundle bundle = new Bundle();
        // Put without an emptiness check, so a null tabName is stored as a null value.
        bundle.putString("screen_name", tabName);
        String oidcUid = AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid();
        if(!TextUtils.isEmpty(oidcUid)) {
            bundle.putString("cricket_id", AppUtils.toHash(oidcUid));
        }
        // The SP id is read from preferences obtained with the activity rather than the
        // application context, while the other values still use the application context.
        String spId = AppPreferences.getInstance(activity).getSpId();
        if (!spId.trim().equals("")){
            bundle.putString("acoustic_id", AppUtils.truncate(spId.trim(),100));
        }
        if(CricketApp.getUserSession().isLoggedIn()) {
            bundle.putString("user_status", "Logged in");
        } else {
            bundle.putString("user_status", "Guest");
        }
        String teamNames = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamNames();
        if (!TextUtils.isEmpty(teamNames)) {
            bundle.putString("followed_teams", teamNames);
        }
        String teamIds = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamIds();
        if (!TextUtils.isEmpty(teamIds)) {
            bundle.putString("followed_team_ids", teamIds);
        }
        analytics.logEvent(name, bundle);
    }

    /**
     * Always logs under the fixed name video_audio_event. The mediaLength argument is stored under
     * media_status, and series, title and match id come from the MatchSummary, which must not be
     * null.
     */
    public void logVideoAudioEvent(final String mediaId, final String mediaName, final String mediaLength,
                                   final String streamingType, final MatchSummary match) {
        Bundle bundle = new Bundle();
        bundle.putString("media_id", mediaId);
        bundle.putString("media_name", mediaName);
        bundle.putString("media_status", mediaLength);
        bundle.putString("streaming_type", streamingType);
        String oidcUid = AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid();
        if(!TextUtils.isEmpty(oidcUid)) {
            bundle.putString("cricket_id", AppUtils.toHash(oidcUid));
        }
        String spId = AppPreferences.getInstance(CricketApp.getAppContext()).getSpId();
        if (!spId.trim().equals("")){
            bundle.putString("acoustic_id", AppUtils.truncate(spId.trim(),100));
        }
        // Match is dereferenced here, so a null match throws before logEvent is reached and
        // nothing is sent.
        bundle.putString("series", match.getSeriesName());
        bundle.putString("match_name", match.getTitle());
        // The id combines the series id and the match id with an underscore. For example, series
        // id 12 and id string 345 give 12_345.
        bundle.putString("match_id", match.getSeriesId()+"_"+match.getIdString());

        if(CricketApp.getUserSession().isLoggedIn()) {
            bundle.putString("user_status", "Logged in");
        } else {
            bundle.putString("user_status", "Guest");
        }
        String teamNames = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamNames();
        if (!TextUtils.isEmpty(teamNames)) {
            bundle.putString("followed_teams", teamNames);
        }
        String teamIds = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamIds();
        if (!TextUtils.isEmpty(teamIds)) {
            bundle.putString("followed_team_ids", teamIds);
        }
        analytics.logEvent("video_audio_event", bundle);
    }

    /**
     * Logs under the same video_audio_event name as logVideoAudioEvent but takes the match details
     * as separate strings. The name argument becomes media_id and mediaLength becomes
     * media_status.
     */
    public void logMediaAudioEvent(final String name, final String nameMedia, final String mediaLength,
                                   final String stream, final String matchId, final String fixtureId,
                                   final String seriesName, final String matchName) {
        Bundle bundle = new Bundle();
        bundle.putString("media_id", name);
        bundle.putString("media_name", nameMedia);
        // This is a null check, not an emptiness check, so an empty series name is still put.
        if (seriesName != null) {
            bundle.putString("series", seriesName);
        }
        bundle.putString("media_status", mediaLength);
        bundle.putString("streaming_type", stream);
        // Built by plain concatenation, so a null part appears as the text null. For example,
        // matchId 7 with a null fixtureId gives 7_null.
        bundle.putString("match_id", matchId + "_"+fixtureId);
        bundle.putString("match_name", matchName);
        String oidcUid = AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid();
        if(!TextUtils.isEmpty(oidcUid)) {
            bundle.putString("cricket_id", AppUtils.toHash(oidcUid));
        }
        String spId = AppPreferences.getInstance(CricketApp.getAppContext()).getSpId();
        if (!spId.trim().equals("")){
            bundle.putString("acoustic_id", AppUtils.truncate(spId.trim(),100));
        }
        if(CricketApp.getUserSession().isLoggedIn()) {
            bundle.putString("user_status", "Logged in");
        } else {
            bundle.putString("user_status", "Guest");
        }
        String teamNames = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamNames();
        if (!TextUtils.isEmpty(teamNames)) {
            bundle.putString("followed_teams", teamNames);
        }
        String teamIds = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamIds();
        if (!TextUtils.isEmpty(teamIds)) {
            bundle.putString("followed_team_ids", teamIds);
        }
        analytics.logEvent("video_audio_event", bundle);
    }

    /**
     * Registers the screen with setCurrentScreen, echoes the arguments to the debug log, and then
     * sends the standard SCREEN_VIEW event with match details and user attributes.
     */
    public void logMatchScreenView(Activity activity, String screenName, String series, String matchName,
                                   String fixtureId, String matchStatus) {
        // Ties screenName to this activity for Firebase's own screen tracking; a null class
        // override leaves the class to be taken from the activity.
        analytics.setCurrentScreen(activity, screenName, null);
        Log.d(TAG, "screen_name:: " + screenName);
        Log.d(TAG, "series:: " + series);
        Log.d(TAG, "match_name:: " + matchName);
        Log.d(TAG, "fixture_id:: " + fixtureId);
        Log.d(TAG, "match_status:: " + matchStatus);
        Log.d(TAG, "cricket_id:: " + AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid());
        Log.d(TAG, "------------------------------------------------------------\n");
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        bundle.putString("series", series);
        bundle.putString("match_name", matchName);
        // The fixture id is stored as match_id unchanged, without the series prefix used in
        // logVideoAudioEvent.
        bundle.putString("match_id", fixtureId);
        bundle.putString("match_status", matchStatus);
        String oidcUid = AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid();
        if(!TextUtils.isEmpty(oidcUid)) {
            bundle.putString("cricket_id", AppUtils.toHash(oidcUid));
        }
        String spId = AppPreferences.getInstance(activity).getSpId();
        if (!spId.trim().equals("")){
            bundle.putString("acoustic_id", AppUtils.truncate(spId.trim(),100));
        }
        if(CricketApp.getUserSession().isLoggedIn()) {
            bundle.putString("user_status", "Logged in");
        } else {
            bundle.putString("user_status", "Guest");
        }
        String teamNames = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamNames();
        if (!TextUtils.isEmpty(teamNames)) {
            bundle.putString("followed_teams", teamNames);
        }
        String teamIds = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamIds();
        if (!TextUtils.isEmpty(teamIds)) {
            bundle.putString("followed_team_ids", teamIds);
        }
        // Uses the library's SCREEN_VIEW constant rather than a custom name, so these events group
        // with the other screen views.
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /**
     * Sends the same SCREEN_VIEW event as logMatchScreenView but carries only screen_name and
     * series and does not call setCurrentScreen. trackPage and openScreen both end up here.
     */
    public void logScreenView(Activity activity, String screenName, String series) {
        Log.d(TAG, "screen_name:: " + screenName);
        Log.d(TAG, "series:: " + series);
        Log.d(TAG, "cricket_id:: " + AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid());
        Log.d(TAG, "------------------------------------------------------------\n");
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        bundle.putString("series", series);
        String oidcUid = AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid();
        if(!TextUtils.isEmpty(oidcUid)) {
            bundle.putString("cricket_id", AppUtils.toHash(oidcUid));
        }
        String spId = AppPreferences.getInstance(activity).getSpId();
        if (!spId.trim().equals("")){
            bundle.putString("acoustic_id", AppUtils.truncate(spId.trim(),100));
        }
        if(CricketApp.getUserSession().isLoggedIn()) {
            bundle.putString("user_status", "Logged in");
        } else {
            bundle.putString("user_status", "Guest");
        }
        String teamNames = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamNames();
        if (!TextUtils.isEmpty(teamNames)) {
            bundle.putString("followed_teams", teamNames);
        }
        String teamIds = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamIds();
        if (!TextUtils.isEmpty(teamIds)) {
            bundle.putString("followed_team_ids", teamIds);
        }
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /**
     * Like logMatchScreenView, but the screen-specific field is the player name, stored under
     * player without an emptiness check.
     */
    public void logPlayerScreen(Activity activity, String screenName, String playerName) {
        analytics.setCurrentScreen(activity, screenName, null);
        Log.d(TAG, "screen_name:: " + screenName);
        Log.d(TAG, "player:: " + playerName);
        Log.d(TAG, "cricket_id:: " + AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid());
        Log.d(TAG, "------------------------------------------------------------\n");
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        bundle.putString("player", playerName);
        String oidcUid = AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid();
        if(!TextUtils.isEmpty(oidcUid)) {
            bundle.putString("cricket_id", AppUtils.toHash(oidcUid));
        }
        String spId = AppPreferences.getInstance(activity).getSpId();
        if (!spId.trim().equals("")){
            bundle.putString("acoustic_id", AppUtils.truncate(spId.trim(),100));
        }
        if(CricketApp.getUserSession().isLoggedIn()) {
            bundle.putString("user_status", "Logged in");
        } else {
            bundle.putString("user_status", "Guest");
        }
        String teamNames = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamNames();
        if (!TextUtils.isEmpty(teamNames)) {
            bundle.putString("followed_teams", teamNames);
        }
        String teamIds = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamIds();
        if (!TextUtils.isEmpty(teamIds)) {
            bundle.putString("followed_team_ids", teamIds);
        }
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /**
     * The event name is supplied by the caller, even though the screen is also registered through
     * setCurrentScreen.
     */
    public void logTeamScreen(Activity activity, String screenName, String teamName, String eventName) {
        analytics.setCurrentScreen(activity, screenName, null);
        Log.d(TAG, "screen_name:: " + screenName);
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        // team_name is optional and is logged to the debug output only when it is present.
        if (!TextUtils.isEmpty(teamName)) {
            Log.d(TAG, "teamName:: " + teamName);
            bundle.putString("team_name", teamName);
        }
        String oidcUid = AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid();
        if(!TextUtils.isEmpty(oidcUid)) {
            bundle.putString("cricket_id", AppUtils.toHash(oidcUid));
        }
        String spId = AppPreferences.getInstance(activity).getSpId();
        if (!spId.trim().equals("")){
            bundle.putString("acoustic_id", AppUtils.truncate(spId.trim(),100));
        }
        if(CricketApp.getUserSession().isLoggedIn()) {
            bundle.putString("user_status", "Logged in");
        } else {
            bundle.putString("user_status", "Guest");
        }
        String teamNames = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamNames();
        if (!TextUtils.isEmpty(teamNames)) {
            bundle.putString("followed_teams", teamNames);
        }
        String teamIds = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamIds();
        if (!TextUtils.isEmpty(teamIds)) {
            bundle.putString("followed_team_ids", teamIds);
        }
        analytics.logEvent(eventName, bundle);
    }

    /**
     * Always logs under video_ad_event. The positional arguments map as follows: log1 to
     * media_status, log2 to streaming_type, and mContentDuration to media_length, alongside the
     * three ad fields.
     */
    public void logVideoAdEvent(final String adPlaybackStatus, final String adPlaybackDuration, final String adSupported,
                                String mediaId, String mediaName, String log, String log1, String log2, String mContentDuration) {
        Log.d(TAG, "ad_playback_status:: " + adPlaybackStatus);
        Log.d(TAG, "ad_playback_duration:: " + adPlaybackDuration);
        Log.d(TAG, "adSupported:: " + adSupported);
        Log.d(TAG, "mediaId:: " + mediaId);
        Log.d(TAG, "mediaName:: " + mediaName);
        Log.d(TAG, "mediaStatus:: " + log1);
        Log.d(TAG, "streamingType:: " + log2);
        Log.d(TAG, "mediaLength:: " + mContentDuration);
        Log.d(TAG, "cricket_id:: " + AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid());
        Log.d(TAG, "------------------------------------------------------------\n");

        Bundle bundle = new Bundle();
        bundle.putString("media_id", mediaId);
        bundle.putString("media_name", mediaName);
        bundle.putString("media_status", log1);
        bundle.putString("streaming_type", log2);
        bundle.putString("media_length", mContentDuration);
        // The three ad values are stored exactly as passed, with no emptiness checks, so null
        // values go into the bundle as nulls.
        bundle.putString("ad_playback_status", adPlaybackStatus);
        bundle.putString("ad_playback_duration", adPlaybackDuration);
        bundle.putString("ad_supported", adSupported);
        String oidcUid = AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid();
        if(!TextUtils.isEmpty(oidcUid)) {
            bundle.putString("cricket_id", AppUtils.toHash(oidcUid));
        }
        String spId = AppPreferences.getInstance(CricketApp.getAppContext()).getSpId();
        if (!spId.trim().equals("")){
            bundle.putString("acoustic_id", AppUtils.truncate(spId.trim(),100));
        }
        if(CricketApp.getUserSession().isLoggedIn()) {
            bundle.putString("user_status", "Logged in");
        } else {
            bundle.putString("user_status", "Guest");
        }
        String teamNames = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamNames();
        if (!TextUtils.isEmpty(teamNames)) {
            bundle.putString("followed_teams", teamNames);
        }
        String teamIds = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamIds();
        if (!TextUtils.isEmpty(teamIds)) {
            bundle.putString("followed_team_ids", teamIds);
        }
        analytics.logEvent("video_ad_event", bundle);
    }

    /**
     * Shares the video_audio_event name with the two audio methods above, so the play_length key
     * is what sets these progress events apart. The mapping is log1 to media_status, log2 to
     * streaming_type, mContentDuration to media_length and log3 to play_length.
     */
    public void logVideoAudioProgress(String mediaId, String mediaName, String log, String log1, String log2, String mContentDuration, String log3) {
        Log.d(TAG, "mediaId:: " + mediaId);
        Log.d(TAG, "mediaName:: " + mediaName);
        Log.d(TAG, "mediaStatus:: " + log1);
        Log.d(TAG, "streamingType:: " + log2);
        Log.d(TAG, "mediaLength:: " + mContentDuration);
        Log.d(TAG, "playLength:: " + log3);
        Log.d(TAG, "cricket_id:: " + AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid());
        Log.d(TAG, "------------------------------------------------------------\n");

        Bundle bundle = new Bundle();
        bundle.putString("media_id", mediaId);
        bundle.putString("media_name", mediaName);
        bundle.putString("media_status", log1);
        bundle.putString("streaming_type", log2);
        bundle.putString("media_length", mContentDuration);
        bundle.putString("play_length", log3);
        String oidcUid = AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid();
        if(!TextUtils.isEmpty(oidcUid)) {
            bundle.putString("cricket_id", AppUtils.toHash(oidcUid));
        }
        String spId = AppPreferences.getInstance(CricketApp.getAppContext()).getSpId();
        if (!spId.trim().equals("")){
            bundle.putString("acoustic_id", AppUtils.truncate(spId.trim(),100));
        }
        if(CricketApp.getUserSession().isLoggedIn()) {
            bundle.putString("user_status", "Logged in");
        } else {
            bundle.putString("user_status", "Guest");
        }
        String teamNames = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamNames();
        if (!TextUtils.isEmpty(teamNames)) {
            bundle.putString("followed_teams", teamNames);
        }
        String teamIds = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamIds();
        if (!TextUtils.isEmpty(teamIds)) {
            bundle.putString("followed_team_ids", teamIds);
        }
        analytics.logEvent("video_audio_event", bundle);

    }

    /**
     * The mapping is shifted compared with logVideoAudioProgress: log goes to media_status, log1
     * to streaming_type, log2 to media_length, and mContentDuration to play_length. The event is
     * sent as video_cast.
     */
    public void logVideoCast(String mediaId, String mediaName, String log, String log1, String log2, String mContentDuration) {
        Log.d(TAG, "mediaId:: " + mediaId);
        Log.d(TAG, "mediaName:: " + mediaName);
        Log.d(TAG, "mediaStatus:: " + log);
        Log.d(TAG, "streamingType:: " + log1);
        Log.d(TAG, "mediaLength:: " + log2);
        Log.d(TAG, "playLength:: " + mContentDuration);
        Log.d(TAG, "cricket_id:: " + AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid());
        Log.d(TAG, "------------------------------------------------------------\n");

        Bundle bundle = new Bundle();
        bundle.putString("media_id", mediaId);
        bundle.putString("media_name", mediaName);
        bundle.putString("media_status", log);
        bundle.putString("streaming_type", log1);
        bundle.putString("media_length", log2);
        bundle.putString("play_length", mContentDuration);
        String oidcUid = AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid();
        if(!TextUtils.isEmpty(oidcUid)) {
            bundle.putString("cricket_id", AppUtils.toHash(oidcUid));
        }
        String spId = AppPreferences.getInstance(CricketApp.getAppContext()).getSpId();
        if (!spId.trim().equals("")){
            bundle.putString("acoustic_id", AppUtils.truncate(spId.trim(),100));
        }
        if(CricketApp.getUserSession().isLoggedIn()) {
            bundle.putString("user_status", "Logged in");
        } else {
            bundle.putString("user_status", "Guest");
        }
        String teamNames = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamNames();
        if (!TextUtils.isEmpty(teamNames)) {
            bundle.putString("followed_teams", teamNames);
        }
        String teamIds = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamIds();
        if (!TextUtils.isEmpty(teamIds)) {
            bundle.putString("followed_team_ids", teamIds);
        }
        analytics.logEvent("video_cast", bundle);
    }

    /**
     * Sends live_stream_cast with the stream state under media_status and the match details passed
     * in as separate strings; trackStreamEvent fills these from a MatchSummary.
     */
    public void logLiveStreamCast(final String mediaId, final String mediaName, final String streamingState,
                                  final String streamingType, final String series, String matchName, String matchId) {

        Bundle bundle = new Bundle();
        bundle.putString("media_id", mediaId);
        bundle.putString("media_name", mediaName);
        bundle.putString("media_status", streamingState);
        bundle.putString("streaming_type", streamingType);
        String oidcUid = AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid();
        if(!TextUtils.isEmpty(oidcUid)) {
            bundle.putString("cricket_id", AppUtils.toHash(oidcUid));
        }
        String spId = AppPreferences.getInstance(CricketApp.getAppContext()).getSpId();
        if (!spId.trim().equals("")){
            bundle.putString("acoustic_id", AppUtils.truncate(spId.trim(),100));
        }
        bundle.putString("series", series);
        bundle.putString("match_name", matchName);
        // Stored exactly as passed. When called through trackStreamEvent this holds only the match
        // id string, with no series prefix.
        bundle.putString("match_id", matchId);
        if(CricketApp.getUserSession().isLoggedIn()) {
            bundle.putString("user_status", "Logged in");
        } else {
            bundle.putString("user_status", "Guest");
        }
        String teamNames = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamNames();
        if (!TextUtils.isEmpty(teamNames)) {
            bundle.putString("followed_teams", teamNames);
        }
        String teamIds = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamIds();
        if (!TextUtils.isEmpty(teamIds)) {
            bundle.putString("followed_team_ids", teamIds);
        }
        analytics.logEvent("live_stream_cast", bundle);
    }

    /**
     * Reads every content field from the item, so the item must not be null. The event name is
     * chosen by the caller; logNewsClick and logSelectContent both forward here.
     */
    public void logContentPublish(String eventName, String screenName, ArticleItem newsItem) {
        Bundle bundle = new Bundle();
        bundle.putString("media_id", newsItem.getId());
        bundle.putString("media_name", newsItem.getTitle());
        // The item's time string is passed through unchanged under content_publish_time.
        bundle.putString("content_publish_time", newsItem.getTime());
        bundle.putString("series", newsItem.getCompetitionName());
        bundle.putString("screen_name", screenName);
        String oidcUid = AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid();
        if(!TextUtils.isEmpty(oidcUid)) {
            bundle.putString("cricket_id", AppUtils.toHash(oidcUid));
        }
        String spId = AppPreferences.getInstance(CricketApp.getAppContext()).getSpId();
        if (!spId.trim().equals("")){
            bundle.putString("acoustic_id", AppUtils.truncate(spId.trim(),100));
        }
        if (CricketApp.getUserSession().isLoggedIn()) {
            bundle.putString("user_status", "Logged in");
        } else {
            bundle.putString("user_status", "Guest");
        }
        String teamNames = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamNames();
        if (!TextUtils.isEmpty(teamNames)) {
            bundle.putString("followed_teams", teamNames);
        }
        String teamIds = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamIds();
        if (!TextUtils.isEmpty(teamIds)) {
            bundle.putString("followed_team_ids", teamIds);
        }
        analytics.logEvent(eventName, bundle);
    }

    /**
     * Registers the screen, then sends just three caller-supplied keys with no user attributes,
     * which makes this the leanest event in the class. The Activity-first logEvent overload
     * forwards here.
     */
    public void logButtonClick(Activity activity, final String screenName, final String status, final String currentLocation, String eventName) {
        analytics.setCurrentScreen(activity, screenName, null);
        Log.d(TAG, "sendButtonClickEvent screen_name:: " + screenName);

        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        bundle.putString("status", status);
        bundle.putString("current_location", currentLocation);
        // The event name is chosen by the caller, so the same three keys can be reported under
        // different event names.
        analytics.logEvent(eventName, bundle);
    }

    /**
     * Action and notification type are optional. current_location comes from preferences rather
     * than from an argument, and the usual user attributes follow.
     */
    public void logNotificationEvent(String eventName, String action, String notificationType, String extra) {

        Bundle bundle = new Bundle();

        if(!TextUtils.isEmpty(action))
            bundle.putString("action", action);

        // Takes the stored login-redirection value as the current location, the same source that
        // logLoginScreen uses.
        String curerntLocation = AppPreferences.getInstance(CricketApp.getAppContext()).getLoginRedirection();
        if(!TextUtils.isEmpty(curerntLocation))
            bundle.putString("current_location", curerntLocation);

        if(!TextUtils.isEmpty(notificationType))
            bundle.putString("notification_type", notificationType);


        String oidcUid = AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid();
        if(!TextUtils.isEmpty(oidcUid)) {
            bundle.putString("cricket_id", AppUtils.toHash(oidcUid));
        }

        String spId = AppPreferences.getInstance(CricketApp.getAppContext()).getSpId();
        if (!spId.trim().equals("")){
            bundle.putString("acoustic_id", AppUtils.truncate(spId.trim(),100));
        }

        if(CricketApp.getUserSession().isLoggedIn()) {
            bundle.putString("user_status", "Logged in");
        } else {
            bundle.putString("user_status", "Guest");
        }
        String teamNames = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamNames();
        if (!TextUtils.isEmpty(teamNames)) {
            bundle.putString("followed_teams", teamNames);
        }

        String teamIds = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamIds();
        if (!TextUtils.isEmpty(teamIds)) {
            bundle.putString("followed_team_ids", teamIds);
        }
        analytics.logEvent(eventName, bundle);
    }

    /**
     * Reads match, competition and video ids plus the thumbnail URL from the item, which must not
     * be null, and tags them with the caller's type string.
     */
    public void logVideoEvent(String eventName, String type, ArticleItem item) {

        Bundle bundle = new Bundle();
        bundle.putString("match_id", item.getMatchId());
        bundle.putString("competition_id", item.getCompetitionId());
        bundle.putString("video_id", item.getVideoId());
        bundle.putString("thumbnail_url", item.getThumbnailUrl());
        bundle.putString("type", type);

        String oidcUid = AppPreferences.getInstance(CricketApp.getAppContext()).getOidcUid();
        if(!TextUtils.isEmpty(oidcUid)) {
            bundle.putString("cricket_id", AppUtils.toHash(oidcUid));
        }
        String spId = AppPreferences.getInstance(CricketApp.getAppContext()).getSpId();
        if (!spId.trim().equals("")){
            bundle.putString("acoustic_id", AppUtils.truncate(spId.trim(),100));
        }

        if(CricketApp.getUserSession().isLoggedIn()) {
            bundle.putString("user_status", "Logged in");
        } else {
            bundle.putString("user_status", "Guest");
        }
        String teamNames = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamNames();
        if (!TextUtils.isEmpty(teamNames)) {
            bundle.putString("followed_teams", teamNames);
        }
        String teamIds = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamIds();
        if (!TextUtils.isEmpty(teamIds)) {
            bundle.putString("followed_team_ids", teamIds);
        }

        analytics.logEvent(eventName, bundle);
    }

    /**
     * Carries the login outcome fields, each added only when non-empty, together with
     * current_location and the followed teams. Unlike most methods here it adds no cricket_id, SP
     * id or user_status.
     */
    public void logLoginScreen(Activity activity, final String screenName, final String status, final String statusMessage, final String identityProvider, final String loginCricketId, String extra, String eventName) {
        analytics.setCurrentScreen(activity, screenName, null);
        Log.d(TAG, "sendLoginScreenName screen_name:: " + screenName);

        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        if(!TextUtils.isEmpty(status))
            bundle.putString("status", status);
        if(!TextUtils.isEmpty(statusMessage))
            bundle.putString("status_message", statusMessage);
        if(!TextUtils.isEmpty(identityProvider))
            bundle.putString("identity_provider", identityProvider);
        // The login id is stored as passed, unlike cricket_id elsewhere, which is always hashed
        // first.
        if(!TextUtils.isEmpty(loginCricketId))
            bundle.putString("login_cricket_id", loginCricketId);
        String currentLocation = AppPreferences.getInstance(CricketApp.getAppContext()).getLoginRedirection();
        if(!TextUtils.isEmpty(currentLocation))
            bundle.putString("current_location", currentLocation);
        String teamNames = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamNames();
        if (!TextUtils.isEmpty(teamNames)) {
            bundle.putString("followed_teams", teamNames);
        }
        String teamIds = AppPreferences.getInstance(CricketApp.getAppContext()).getFollowedTeamIds();
        if (!TextUtils.isEmpty(teamIds)) {
            bundle.putString("followed_team_ids", teamIds);
        }
        analytics.logEvent(eventName, bundle);
    }

    /*
     * The events under the names the screens call them by.
     */

    public void trackPage(Activity activity, String screenName, String series) {
        // Does exactly what openScreen does; both only call logScreenView, so neither registers
        // the screen with setCurrentScreen.
        logScreenView(activity, screenName, series);
    }

    /**
     * A second name for trackPage, with the same single call to logScreenView.
     */
    public void openScreen(Activity activity, String screenName, String series) {
        logScreenView(activity, screenName, series);
    }

    /**
     * Java picks between the two logEvent overloads by their first parameter type: an Activity
     * routes to logButtonClick, while a String routes to logDisplayPartnerEvent.
     */
    public void logEvent(Activity activity, String screenName, String status, String currentLocation, String eventName) {
        logButtonClick(activity, screenName, status, currentLocation, eventName);
    }

    /**
     * Forwards every argument in the same order, so the link is still cut to 100 characters.
     */
    public void logEvent(String name, String campaignField, String linkField, String screenNameField, String contentField) {
        logDisplayPartnerEvent(name, campaignField, linkField, screenNameField, contentField);
    }

    /**
     * Identical to logSelectContent; the two differ only in the event name that callers pass in.
     */
    public void logNewsClick(String eventName, String screenName, ArticleItem item) {
        logContentPublish(eventName, screenName, item);
    }

    /**
     * Forwards unchanged to logContentPublish, so the item must not be null.
     */
    public void logSelectContent(String eventName, String screenName, ArticleItem item) {
        logContentPublish(eventName, screenName, item);
    }

    /**
     * Unpacks the match into series name, title and id string, so the match must not be null.
     * match_id receives the id string alone; for example, 345 is sent here where
     * logVideoAudioEvent would send 12_345.
     */
    public void trackStreamEvent(String mediaId, String mediaName, String streamingState, String streamingType, MatchSummary match) {
        logLiveStreamCast(mediaId, mediaName, streamingState, streamingType, match.getSeriesName(), match.getTitle(), match.getIdString());
    }
}
