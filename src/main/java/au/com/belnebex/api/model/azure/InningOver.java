/*
 * One over of an innings, with its balls and running totals.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class InningOver {
    public List<InningBall> balls;
    public int id;
    public int overNumber;
    public double runrate;
    public int runsExtras;
    public int totalBallsBowled;
    public int totalInningRuns;
    public int totalInningWickets;
    public int totalRuns;
    public int wickets;

    @Override
    public boolean equals(Object object) {
        // Equality uses overNumber alone, so overs with the same number from different innings
        // compare equal; instanceof also admits subclasses. hashCode returns the same number to
        // match.
        return object != null &&
                object instanceof InningOver &&
                ((InningOver) object).overNumber == overNumber;
    }

    @Override
    public int hashCode() {
        return overNumber;
    }

    public InningOver() {
    }
}
