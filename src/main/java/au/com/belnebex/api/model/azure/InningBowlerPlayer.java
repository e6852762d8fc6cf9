/*
 * Pairs an InningBowler's figures with a display name and image URL, all set in the constructor.
 */
package au.com.belnebex.api.model.azure;

public class InningBowlerPlayer {
    public InningBowler bowler;
    public String name;
    public String imageUrl;

    public InningBowlerPlayer(InningBowler bowler, String name, String imageUrl) {
        this.bowler = bowler;
        this.name = name;
        this.imageUrl = imageUrl;
    }
}
