/*
 * One page of videos: the required list plus optional paging meta.
 */
package au.com.belnebex.api.model;

import au.com.belnebex.api.model.validator.Required;

import java.util.List;

public class VideoResponse {

    public VideoMetaData meta;
    @Required
    public List<Video> videos;
}
