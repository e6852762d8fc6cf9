/*
 * Boolean flags, one per standings column such as won, points or net run rate, plus the
 * competition id; carried by StandingsResponse.standingsFlag.
 */
package au.com.belnebex.api.model.azure;

public class StandingsMetaData {
    public boolean hasWon;
    public boolean hasLost;
    public boolean hasDrawn;
    public boolean hasPlayed;
    public boolean hasPoints;
    public boolean hasBonus;
    public boolean hasDeductedPoints;
    public boolean hasNoResult;
    public boolean hasTied;
    public boolean hasNetRunRate;
    public int competitionId;
}
