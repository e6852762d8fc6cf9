/*
 * Home and away TeamPlayers for a match, both marked with the validator package's Excluded
 * annotation.
 */
package au.com.belnebex.api.model;

import au.com.belnebex.api.model.validator.Excluded;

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
