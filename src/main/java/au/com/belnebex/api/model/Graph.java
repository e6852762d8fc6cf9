package au.com.belnebex.api.model;

import au.com.belnebex.api.model.validator.Excluded;

import java.util.List;

public class Graph {
    /**
     * Innigs of both teams
     */
    @Excluded
    public List<GraphInning> innings;

    /**
     * The homeTeam
     */
    @Excluded
    public Team homeTeam;

    /**
     * The awayTeam
     */
    @Excluded
    public Team awayTeam;
}
