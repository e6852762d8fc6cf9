/*
 * Integer counts of dismissals by method: bowled, caught, lbw, stumped, hit wicket, and caught and
 * bowled.
 */
package au.com.belnebex.api.model;

@SuppressWarnings({"CanBeFinal", "unused"})
public class WicketsStats {
    public int bowled;
    public int hitWicket;
    public int caught;
    public int lbw;
    public int stumped;
    public int caughtAndBowled;
}
