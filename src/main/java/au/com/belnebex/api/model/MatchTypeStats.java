/*
 * Career figures for one match type: batting, bowling and fielding stats, plus the debut date and
 * match count.
 */
package au.com.belnebex.api.model;

public class MatchTypeStats {
    public String debutDate;

    public String matchTypeName;

    public int matchTypeId;

    public int numberOfMatches;

    public BattingStats battingStats;

    public BowlingStats bowlingStats;

    public FieldingStats fieldingStats;
}
