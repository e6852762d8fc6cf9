package app.core;

import android.content.Context;

import au.com.belnebex.util.SecurePreferences;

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

    private PushTags() {
    }

    public static synchronized PushTags getInstance(Context context) {
        if (instance == null) {
            instance = new PushTags();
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
     * The stored tags.
     */
    public static class TagManager {

        public Set<String> getSubscribedTags() {
            return new HashSet<>(SecurePreferences.getPreferences().getStringSet(KEY_TAGS, new HashSet<>()));
        }

        void save(Set<String> tags) {
            SecurePreferences.getEditor().putStringSet(KEY_TAGS, tags).apply();
        }
    }
}
