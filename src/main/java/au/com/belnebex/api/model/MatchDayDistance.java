/*
 * Read-only distance-target flag and long distance; they stay false and 0 unless written by
 * reflection.
 */
package au.com.belnebex.api.model;

public class MatchDayDistance {

    private boolean distanceTargetEnabled;
    private long distance;

    public long getDistance() {
        return distance;
    }
    public boolean isDistanceTargetEnabled() {
        return distanceTargetEnabled;
    }


}
