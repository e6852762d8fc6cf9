/*
 * A live match entry carrying both teams as MatchTeam and the match's RadioStream list.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class MatchForRadio {
    public int id;
    public String matchName;
    public String matchSummaryText;
    public MatchTeam homeTeam;
    public MatchTeam awayTeam;
    public List<RadioStream> radioStreams;
    public Series series;
    public String currentMatchState;
}
