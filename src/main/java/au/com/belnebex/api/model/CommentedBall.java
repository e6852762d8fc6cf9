package au.com.belnebex.api.model;

import java.util.List;

/**
 * Both id and ballNumber are kept; an unset one reads 0.
 */
public class CommentedBall {
    /**
     * The id of ball
     */
    public int id;

    /**
     * The comments on the ball
     */
    public List<Comment> comments;

    /**
     * The ball number
     */
    public int ballNumber;

    /**
     * The ball result.
     */
    public String result;
}
