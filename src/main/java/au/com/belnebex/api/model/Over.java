package au.com.belnebex.api.model;

import java.util.List;

/**
 * balls is null, not empty, until set; id reads 0.
 */
public class Over {
    /**
     * ID of the over
     */
    public int id;

    /**
     * A list of balls in the over
     */
    public List<Ball> balls;
}
