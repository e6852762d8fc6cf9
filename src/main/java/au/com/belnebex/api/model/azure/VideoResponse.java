/*
 * Wrapper for a video list; it does not extend BaseResponse.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class VideoResponse {
    public List<Video> videos;
}
