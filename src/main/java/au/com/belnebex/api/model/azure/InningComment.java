/*
 * One commentary message tied to a ball and an over number, with a type id and attached videos.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class InningComment {
    public String commentTypeId;
    public int id;
    public int inningBallId;
    public String message;
    public int overNumber;
    public List<Video> video;

    public InningComment() {
    }
}
