package au.com.belnebex.api.model.azure;

import java.util.List;

/// <summary>
/// Specific response for the home page that includes multiple objects in the one request
/// </summary>
public class HomeViewResponse extends BaseResponse {
    /**
     * Field names are capitalized as they stand; keep them matching the response keys.
     */
    public List<News> News;
    public List<Video> Videos;
    public List<Fixture> Fixtures;
    /**
     * Only a count of streams arrives here; unlike news, videos and fixtures, the streams
     * themselves are not in this response.
     */
    public int StreamsCount;
}
