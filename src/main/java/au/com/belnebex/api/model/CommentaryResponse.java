package au.com.belnebex.api.model;

/**
 * Represents the response for our commentary api.
 */
public class CommentaryResponse {
    /**
     * Commentaries
     */
    public Commentary commentary;

    /**
     * Meta data used for loading this response
     */
    public CommentaryMetaData meta;
}
