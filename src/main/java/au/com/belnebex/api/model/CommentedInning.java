package au.com.belnebex.api.model;

import java.util.List;

/**
 * teamId is a String here, unlike the int team ids in GraphInning.
 */
public class CommentedInning {

    /**
     * The id of inning
     */
    public int id;

    /**
     * The name of inning
     */
    public String name;

    /**
     * The team id.
     */
    public String teamId;

    /**
     * The list of commentary overs for inning.
     */
    public List<CommentedOver> overs;
}
