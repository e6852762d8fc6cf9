/*
 * Wrapper for a TopStories list named news; unlike most responses here, it does not extend
 * BaseResponse.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class TopStoriesResponse {
    public List<TopStories> news;
}
