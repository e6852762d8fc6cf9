/*
 * Home and away scores and overs, each one kept as a string.
 */
package au.com.belnebex.api.model;

public class MatchScore {
    public String homeOvers;

    public String homeScore;

    public String awayOvers;

    public String awayScore;

}
