package au.com.belnebex.api.model;

/**
 * The id is a primitive int, so an unset id reads 0.
 */
public class Ball {
    /**
     * The id of ball
     */
    public int id;

    /**
     * Ball result.
     */
    public String result;
}
