package au.com.belnebex.api.model;

import au.com.belnebex.api.model.validator.Excluded;

import java.util.List;

public class GraphInning {
    /**
     * The id of inning
     */
    public int id;

    /**
     * The battingTeamId of inning
     */
    public int battingTeamId;

    /**
     * The bowlingTeamId of inning
     */
    public int bowlingTeamId;

    /**
     * The requiredRunRate of inning
     */
    public String requiredRunRate;

    /**
     * The inningIndex of inning
     */
    public int inningIndex;

    /**
     * The totalRuns of inning
     */
    public int totalRuns;

    /**
     * The overs of inning
     */
    @Excluded
    public List<GraphOver> overs;

    /**
     * The battingTeamType of inning
     */
    public String battingTeamType;

}
