/*
 * Groups an innings batsman, an innings wicket, a video id, a display name and an image URL into
 * one value. The constructor sets all five at once, but the fields stay public and writable.
 */
package au.com.belnebex.api.model;

import au.com.belnebex.api.model.azure.InningBatsman;
import au.com.belnebex.api.model.azure.InningWicket;

public class InningBatsmanWicket {

    public InningBatsman batsman;
    public InningWicket wicket;
    public String videoId;
    public String name;
    public String imageUrl;

    public InningBatsmanWicket(InningBatsman batsman, InningWicket wicket, String videoId,String name, String imageUrl){
        this.batsman = batsman;
        this.wicket = wicket;
        this.videoId = videoId;
        this.name = name;
        this.imageUrl = imageUrl;
    }

}
