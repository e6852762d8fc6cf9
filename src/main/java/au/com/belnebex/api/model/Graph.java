package au.com.belnebex.api.model;

import com.bralevik.common.a.a.Excluded;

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
