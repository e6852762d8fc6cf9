package au.com.belnebex.api.model;

public class BattingPlayersPerMatch {

    /**
     * Home Team object
     */
    public TeamPlayers homeTeam;

    /**
     * Away Team Object
     */
    public TeamPlayers awayTeam;

}
