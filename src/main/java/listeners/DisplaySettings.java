package listeners;

import android.view.View;

/**
 * Taps on a player row of a scorecard or ranking. Views call openPlayer or onProfileItemClick;
 * holders implement onPlayerClicked or onItemClicked.
 */
public interface DisplaySettings {

    default void openPlayer(int playerId, String name, View view) {
        onPlayerClicked(playerId, name, view);
    }

    default void onProfileItemClick(int playerId, String name, View view) {
        onItemClicked(playerId, name, view);
    }

    default void onPlayerClicked(int playerId, String name, View view) {
        onItemClicked(playerId, name, view);
    }

    default void onItemClicked(int id, String title, View view) {
    }
}
