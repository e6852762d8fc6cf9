/*
 * Stores followed matches as one string set in private preferences, each entry joining competition
 * id and match id. Reads test membership; writes copy the stored set, change it and save it back.
 */
package au.com.belnebex;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The matches the user follows, kept in the app's preferences by competition and match id.
 */
public final class FavouriteStore {

    private static final String PREFS = "favourite_matches";
    private static final String KEY = "followed";
    private static FavouriteStore instance;

    private final SharedPreferences preferences;

    private FavouriteStore(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Built on the first call from the application context; synchronized so concurrent first calls
     * still create one instance.
     */
    public static synchronized FavouriteStore getInstance() {
        if (instance == null) {
            instance = new FavouriteStore(CricketApp.getInstance());
        }
        return instance;
    }

    public boolean isFollowed(String competitionId, String matchId) {
        return preferences.getStringSet(KEY, new HashSet<>()).contains(key(competitionId, matchId));
    }

    public void followMatch(String competitionId, String matchId) {
        // Copy first, because the set from getStringSet must not be modified in place, and saving
        // that same instance may not register as a change.
        Set<String> followed = new HashSet<>(preferences.getStringSet(KEY, new HashSet<>()));
        followed.add(key(competitionId, matchId));
        preferences.edit().putStringSet(KEY, followed).apply();
    }

    public void unfollowMatch(String competitionId, String matchId) {
        Set<String> followed = new HashSet<>(preferences.getStringSet(KEY, new HashSet<>()));
        followed.remove(key(competitionId, matchId));
        preferences.edit().putStringSet(KEY, followed).apply();
    }

    private static String key(String competitionId, String matchId) {
        // Competition 12 and match 345 give "12:345"; a null id becomes the text "null".
        return competitionId + ":" + matchId;
    }
}
