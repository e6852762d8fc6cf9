/*
 * Counts of wides and no-balls, held by BowlingStats as its extras.
 */
package au.com.belnebex.api.model;

public class Extras {
    public int wides;

    public int noBalls;
}
