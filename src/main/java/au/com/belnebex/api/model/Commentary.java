/*
 * Holds a match's commentary as a list of innings, each nesting its overs.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class Commentary {
    /**
     * The commented innings.
     */
    public List<CommentedInning> innings;
}
