package app.matchday;

/**
 * The player bays of a match day, as one data source gives them.
 */
public interface PlayerBaysProvider {

    PlayerInfo getPlayerInfo(String key);

    String getRegistrationCloseTime();

    boolean isPlayerBaysEnabled();
}
