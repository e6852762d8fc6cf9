package app.matchday;

/**
 * Source of player-bay data, implemented by PlayerBaysSource and VenueBayLoader.
 */
public interface PlayerBaysProvider {
    PlayerInfo getPlayerInfo(String bayName);

    boolean isPlayerBaysEnabled();

    String getRegistrationCloseTime();
}
