package au.com.belnebex.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Three constructors fill different optional parts. fullPath uses category, identifier and ending.
 * pathWithSuffix uses suffix. Parts a constructor does not take stay null, so the matching method
 * returns basePath alone.
 */
public class UrlBuilder {
  private String basePath;
  private String suffix;
  private String category = null;
  private String ending = null;
  private String identifier = null;

  public UrlBuilder(String basePath) {
    this.basePath = basePath;
    suffix = ending = null;
  }

  public UrlBuilder(String basePath, String category, String identifier, String ending) {
    this.basePath = basePath;
    this.category = category;
    this.identifier = identifier;
    this.ending = ending;
    suffix = null;
  }

  public UrlBuilder(String basePath, String suffix) {
    this.basePath = basePath;
    this.suffix = suffix;
    identifier = ending = null;
  }

  /**
   * Only spaces become hyphens, and Locale.US keeps lower-casing independent of the device locale.
   * For example, "Big Bash" becomes "big-bash". Null or empty input gives "".
   */
  public static String slugify(String text) {
    if (!TextUtils.isEmpty(text)) {
      return text.replaceAll(" ", "-").toLowerCase(Locale.US);
    } else {
      return "";
    }
  }

  /**
   * Constructs a URL to a replay video
   *
   * @param tournamentId   The competition segment
   * @param stageId        The stage segment
   * @param matchId        The match ID
   * @param isGame         Whether the match is live
   * @return the URL to the replay video
   */
  public static String replayVideoPath(String tournamentId, String stageId, String matchId, boolean isGame) {
    // For example, live with ids T, S and M gives "app/scores-fixtures/live/T/S/replay-vid/M".
    StringBuilder sb = new StringBuilder();
    if (isGame) {
      sb.append("app/scores-fixtures/live");
    } else {
      sb.append("app/scores-fixtures/post-match");
    }
    sb.append("/").append(tournamentId);
    sb.append("/").append(stageId);
    sb.append("/replay-vid");
    sb.append("/").append(matchId);
    return sb.toString();
  }

  /**
   * Constructs a URL to a radio stream.
   *
   * @param contentTrackingUrl The URL for the radio stream
   * @param contentLinkTitle   The title of the radio channel, slugified here
   * @return the analytics path for the radio stream
   */
  public static String radioStreamPath(String contentTrackingUrl, String contentLinkTitle) {
    // Trimming before the replace stops edge spaces becoming hyphens. An empty title leaves an
    // empty segment, as in "app/radio/stream//url".
    String title = !TextUtils.isEmpty(contentLinkTitle) ? contentLinkTitle.toLowerCase(Locale.US).trim().replace(' ', '-') : "";
    String url = TextUtils.isEmpty(contentTrackingUrl) ? "" : contentTrackingUrl;
    return String.format("app/radio/stream/%s/%s", title, url);
  }

  /**
   *
   * @param contentTrackingUrl The tracking url of the current video stream
   * @param contentLinkTitle The content Link title for the tracking url
   * @return the analytics version of the tracking Url
   */
  public static String videoStreamPath(String contentTrackingUrl, String contentLinkTitle) {
    String title = !TextUtils.isEmpty(contentLinkTitle) ? contentLinkTitle.toLowerCase(Locale.US).trim().replace(' ', '-') : "";
    String url = TextUtils.isEmpty(contentTrackingUrl) ? "" : contentTrackingUrl;
    return String.format("app/video/stream/%s/%s", title, url);
  }

  /**
   * Constructs a URL path to the scorecard
   *
   * @param competitionId   The competition segment
   * @param stageId        The stage segment
   * @param isLive         Whether the scorecard is for a live game
   * @param matchId        The match ID
   * @return the URL to the scorecard
   */
  public static String scorecardPath(String competitionId, String stageId, boolean isLive, String matchId) {
    StringBuilder sb = new StringBuilder();
    if (isLive) {
      sb.append("app/scores-fixtures/live");
    } else {
      sb.append("app/scores-fixtures/post-match");
    }
    sb.append("/");
    sb.append(competitionId);
    sb.append("/");
    sb.append(stageId);
    sb.append(isLive ? "/scorecard" : "/scorecard");
    sb.append("/").append(matchId);
    return sb.toString();
  }

  /**
   * Returns the second-to-last segment, so "a/b/123/slug" gives "123". split drops trailing empty
   * strings, so "a/123/" gives "a". Null, or fewer than two segments, gives "".
   */
  private static String penultimateSegment(String url) {
    String result = "";
    if (url != null)
    {
      try
      {
        String[] segments = url.split("/");
        result = segments[segments.length - 2];
      }
      catch(Exception e)
      {
        //If the Url structure is not as expected and the substring extraction fails silently
      }
    }
    return result;
  }

  /**
   * Returns the segment before the last '/', so "x/456/title" and "x/456/" both give "456". Null
   * returns null. The url must contain at least one '/', otherwise substring throws.
   */
  private static String parentSegment(String url)
  {
    String result = url;

    if(url != null) {
      result = url.substring(0,url.lastIndexOf('/'));
      result = result.substring(result.lastIndexOf('/') + 1);
    }

    return result;
  }

  public static String seriesStatsPath(String seriesId) {
    StringBuilder sb = new StringBuilder();
    sb.append("app/series/").append(seriesId).append("/stats/full-screen");
    return sb.toString();
  }

  public static String newsSharePath(String url)
  {
    String newsId = penultimateSegment(url);

    StringBuilder sb = new StringBuilder();
    sb.append("app/news/news-article/share/").append(newsId);
    return sb.toString();
  }

  public static String videoSharePath(String url)
  {
    String videoId = parentSegment(url);

    StringBuilder sb = new StringBuilder();
    sb.append("app/video/share/").append(videoId);
    return sb.toString();
  }

  public static String newsArticlePath(String url)
  {
    String newsId = penultimateSegment(url);

    StringBuilder sb = new StringBuilder();
    sb.append("app/news/news-article/").append(newsId);
    return sb.toString();
  }

  /**
   * All three parts must be non-null. ending is appended with no separator, so "news", "cat",
   * "12", ".json" gives "news/cat/12.json".
   */
  public String fullPath() {
    if (identifier == null || ending == null || category == null) {
      return basePath;
    } else {
      return basePath.concat("/").concat(category)
          .concat("/").concat(identifier)
          .concat(ending);
    }
  }

  public String pathWithSuffix() {
    if (suffix == null) {
      return basePath;
    } else {
      return basePath.concat("/").concat(suffix);
    }
  }

  public String getBasePath() {
    return basePath;
  }
}
