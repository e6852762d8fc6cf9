/*
 * Response bundling fixtures, news and latest-news lists, video lists, top stories and a stream
 * count. Note that matchHighlights holds Video items, not MatchHighlights.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class HomeResponse extends BaseResponse {
    public List<Fixture> fixtures;
    public List<News> latestNews;
    public List<LatestVideos> latestVideos;
    public List<Video> matchHighlights;
    public List<News> news;
    public int streamsCount;
    public List<TopStories> topStories;
    public List<Video> videos;

    public HomeResponse() {
    }
}
