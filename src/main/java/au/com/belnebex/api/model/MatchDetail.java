package au.com.belnebex.api.model;

import au.com.belnebex.api.model.validator.Excluded;

import java.util.List;

public class MatchDetail {

    /**
     * The batting team
     */
    public TeamScore teamBatting;

    /**
     * The bowling team
     */
    public TeamScore teamBowling;

    /**
     * Result
     */
    public int resultId;

    /**
     * Umpires
     */
    public Umpires umpires;

    /**
     * A list of overs.
     */
    public List<Over> overs;

    /**
     * Current batters stats.
     */
    public List<CurrentBatsman> currentBatters;

    /**
     * Current bowler stats.
     */
    public CurrentBowler bowler;

    /**
     * Toss message
     */
    public String tossMessage;

    /**
     * Match related info
     */
    @Excluded
    public Match matchSummary;
}
