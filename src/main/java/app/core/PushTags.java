package app.core;

import android.content.Context;

import app.prefs.AppPreferences;
import au.com.belnebex.CricketApp;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The push tags the user follows (teams, matches, alert types), kept in the app's preferences and
 * subscribed as Firebase Messaging topics. A match is followed under the tag competition_fixture.
 */
public class PushTags {

    private static final String KEY_TAGS = "KEY_PUSH_TAGS";

    private static PushTags instance;

    private final TagManager tagManager = new TagManager();

    private final Context context;

    private PushTags(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushTags getInstance(Context context) {
        if (instance == null) {
            instance = new PushTags(context);
        }
        return instance;
    }

    /**
     * The instance the application made at its start, null before.
     */
    public static PushTags peekInstance() {
        return instance;
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    private static String teamTag(Object competitionId, Object fixtureId) {
        return competitionId + "_" + fixtureId;
    }

    public void addTeamTag(Object competitionId, Object fixtureId) {
        addTags(java.util.Collections.singleton(teamTag(competitionId, fixtureId)));
    }

    public void removeTeamTag(Object competitionId, Object fixtureId) {
        removeTags(java.util.Collections.singleton(teamTag(competitionId, fixtureId)));
    }

    public boolean hasTeamTag(String competitionId, String fixtureId) {
        return tagManager.getSubscribedTags().contains(teamTag(competitionId, fixtureId));
    }

    public void addTags(Collection<String> tags) {
        Set<String> stored = tagManager.getSubscribedTags();
        stored.addAll(tags);
        tagManager.save(stored);
        syncFirebaseTopics(new HashSet<>(tags));
    }

    public void removeTags(Collection<String> tags) {
        Set<String> stored = tagManager.getSubscribedTags();
        stored.removeAll(tags);
        tagManager.save(stored);
        for (String tag : tags) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(tag);
        }
    }

    /**
     * Subscribes every stored tag again, as after a new token.
     */
    public void resyncTags() {
        syncFirebaseTopics(tagManager.getSubscribedTags());
    }

    public void syncFirebaseTopics(Set<String> tags) {
        for (String tag : tags) {
            FirebaseMessaging.getInstance().subscribeToTopic(tag);
        }
    }

    /**
     * The alert-type tags follow the user's switches: a type's tag is followed while its switch
     * and the master switch are both on.
     */
    private void syncTypeTag(String tag, boolean enabled) {
        if (enabled && AppPreferences.getInstance(context).isNotificationAll()) {
            addTags(java.util.Collections.singleton(tag));
        } else {
            removeTags(java.util.Collections.singleton(tag));
        }
    }

    public void syncMatchStartTag() {
        syncTypeTag("match_start", AppPreferences.getInstance(context).isMatchStartNotification());
    }

    public void syncFinalScoreTag() {
        syncTypeTag("final_score", AppPreferences.getInstance(context).isMatchFinishesNotification());
    }

    public void syncInningsEndTag() {
        syncTypeTag("innings_end", AppPreferences.getInstance(context).isEndInningNotification());
    }

    public void syncSessionEndTag() {
        syncTypeTag("session_end", AppPreferences.getInstance(context).isEndSessionNotification());
    }

    public void syncWicketsTag() {
        syncTypeTag("wickets", AppPreferences.getInstance(context).isWicketNotification());
    }

    public void syncScoredSixTag() {
        syncTypeTag("scored_six", AppPreferences.getInstance(context).isSixesNotification());
    }

    public void syncBreakingNewsTag() {
        syncTypeTag("breaking_news", AppPreferences.getInstance(context).isBreakingNewsNotification());
    }

    public void syncPromotedVideoTag() {
        syncTypeTag("promoted_video", AppPreferences.getInstance(context).isVideoHighlightsNotification());
    }

    public void syncTargetedMarketingTag() {
        syncTypeTag("targeted_marketing", AppPreferences.getInstance(context).isTargetMarketingNotification());
    }

    /**
     * Brings every alert-type tag in line with the switches, as after the master switch changed.
     */
    public void syncAirshipPush() {
        syncMatchStartTag();
        syncFinalScoreTag();
        syncInningsEndTag();
        syncSessionEndTag();
        syncWicketsTag();
        syncScoredSixTag();
        syncBreakingNewsTag();
        syncPromotedVideoTag();
        syncTargetedMarketingTag();
    }

    /**
     * Re-reads the switches and subscribes the stored tags again.
     */
    public void onTagsChanged() {
        syncAirshipPush();
        resyncTags();
    }

    /**
     * The user id the pushes are addressed to; empty after sign-out.
     */
    public void setAlias(String alias) {
        AppPreferences.getInstance(context).setNotificationUserId(alias);
    }

    /**
     * The stored tags.
     */
    public static class TagManager {

        public Set<String> getSubscribedTags() {
            return new HashSet<>(AppPreferences.getPreferences(CricketApp.getInstance()).getStringSet(KEY_TAGS, new HashSet<>()));
        }

        void save(Set<String> tags) {
            AppPreferences.getPreferences(CricketApp.getInstance()).edit().putStringSet(KEY_TAGS, tags).apply();
        }
    }
}
