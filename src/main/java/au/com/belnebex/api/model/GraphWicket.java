package au.com.belnebex.api.model;

/**
 * ballNumber is a string while ballId is an int; batsman, bowler and fielder stay null until set.
 */
public class GraphWicket {
    /**
     * The ballNumber of wicket
     */
    public String ballNumber;

    /**
     * The ballId of wicket
     */
    public int ballId;


    /**
     * The hasVideo of wicket
     */
    public boolean hasVideo;


    /**
     * The howOut of wicket
     */
    public String howOut;

    /**
     * The batsman of wicket
     */
    public GraphBatsman batsman;

    /**
     * The bowler of wicket
     */
    public GraphBowler bowler;

    /**
     * The fielder of wicket
     */
    public GraphFielder fielder;

}
