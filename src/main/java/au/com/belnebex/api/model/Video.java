/*
 * Video item that extends MediaExtraAttributes; every field except videoStillUrl and the two
 * booleans is marked @Required. Equality is inherited object identity.
 */
package au.com.belnebex.api.model;

import au.com.belnebex.api.model.validator.Required;

public class Video extends MediaExtraAttributes {


    @Required
    public String id;
    @Required
    public String videoId;
    @Required
    public String title;
    @Required
    public String summary;
    @Required
    public String publishDate;
    @Required
    public String videoUrl;
    @Required
    public String thumbnailUrl;
    public String videoStillUrl;
    @Required
    public String duration;
    public boolean premiumContent;
    public boolean isOptusExclusiveContent;


}
