package au.com.belnebex.api.model;

import com.bralevik.common.a.a.Excluded;

public class PlayersPerMatch {

    /**
     * Home team
     */
    @Excluded
    public TeamPlayers homeTeam;

    /**
     * Away team
     */
    @Excluded
    public TeamPlayers awayTeam;
}
