package au.com.belnebex.api.model;

import java.util.List;

/**
 * run, runRate and totalRun are strings; wickets is null, not empty, until set.
 */
public class GraphOver {
    /**
     * The overId of over
     */
    public int overId;

    /**
     * The run of over
     */
    public String run;

    /**
     * The runRate of over
     */
    public String runRate;

    /**
     * The totalRun of over
     */
    public String totalRun;

    /**
     * The wcikets of over
     */
    public List<GraphWicket> wickets;

    /**
     * The hasVideo of over
     */
    public boolean hasVideo;

}
