/*
 * Builds a loaded banner ad view from a small configuration of format, size and screen. The nested
 * Builder fills in one AdConfig, starting from a medium rectangle on the home screen, and setters
 * can then change each field. createAdView uses the size for the ad itself, the screen for the ad
 * unit id, and the format only to decide how the view sits in a FrameLayout parent.
 */
package au.com.belnebex.util;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import au.com.belnebex.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdConfig {
  public enum AdFormat {
    MEDIUM_RECTANGLE("300x250"),
    BANNER1("320x50"),
    BANNER2("300x50");

    String mAdCategory;

    AdFormat(String s) {
      mAdCategory = s;
    }
  }

  public enum AdScreen {
    HOME("home"),
    NEWS("news"),
    MATCHES("matches"),
    SUMMARY("match_summary"),
    SCORECARD("match_scorecard"),
    HIGHLIGHTS("match_highlights"),
    COMMENTARY("match_commentary"),
    MATCH_VIDEO("match_video"),
    VIDEOS("videos");

    String mScreenName;

    AdScreen(String s) {
      mScreenName = s;
    }
  }

  /**
   * Format and size are independent fields, so format(BANNER1) alone still leaves size at
   * MEDIUM_RECTANGLE; callers that change one usually need to set the other too.
   */
  private AdFormat format;
  private AdSize size;
  private AdScreen screen;

  public AdView createAdView(Context context) {
    AdView adView = new AdView(context);
    adView.setAdSize(getSize());

    FrameLayout.LayoutParams layoutParams =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The unit id is rebuilt on each call, so each new view also produces one log entry from
    // buildAdUnitId.
    adView.setAdUnitId(buildAdUnitId());
    adView.setLayoutParams(layoutParams);

    AdRequest adRequest = new AdRequest.Builder().build();
    adView.loadAd(adRequest);

    // Medium rectangles get horizontal centring plus the vertical padding dimension above and
    // below; every other format is centred both ways with no margins.
    if (format == AdFormat.MEDIUM_RECTANGLE) {
      layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
      layoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.ad_padding_vertical);
      layoutParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.ad_padding_vertical);
    } else {
      layoutParams.gravity = Gravity.CENTER;
    }

    return adView;
  }

  public AdSize getSize() {
    return size;
  }

  public AdFormat getFormat() {
    return format;
  }

  private AdConfig() {

  }

  /**
   * For AdScreen.SUMMARY this returns "/YOUR_AD_NETWORK_CODE/YOUR_AD_APP_NAME/match_summary", and
   * logs that id through AppUtils.trackScreen before returning it.
   */
  public String buildAdUnitId() {
    // ad unit id: /<network>/<app>/<screen>
    String Api = "YOUR_AD_NETWORK_CODE";
    String platform = "YOUR_AD_APP_NAME";
    StringBuilder sb = new StringBuilder();
    sb.append("/").append(Api).append("/").append(platform).append("/").append(screen.mScreenName);
    AppUtils.trackScreen("#####: AD-UNIT-ID " + sb.toString());
    return sb.toString();
  }

  public static class Builder {
    private AdConfig config;

    /**
     * These defaults mean new Builder().build() yields a medium rectangle for the home screen.
     */
    public Builder() {
      config = new AdConfig();
      AdConfig.setSize(config, AdSize.MEDIUM_RECTANGLE);
      AdConfig.setFormat(config, AdConfig.AdFormat.MEDIUM_RECTANGLE);
      AdConfig.setScreen(config, AdScreen.HOME);
    }

    public Builder format(AdFormat value) {
      AdConfig.setFormat(config, value);
      return this;
    }

    public Builder size(AdSize value) {
      AdConfig.setSize(config, value);
      return this;
    }

    public Builder screen(AdScreen value) {
      AdConfig.setScreen(config, value);
      return this;
    }

    /**
     * Returns the same instance the builder keeps, so setter calls made on the builder after
     * build() still change the returned config.
     */
    public AdConfig build() {
      return config;
    }
  }

  /**
   * Static helpers that write one field of the given config; the Builder uses them for every
   * change.
   */
  static void setFormat(AdConfig config, AdFormat value) {
    config.format = value;
  }

  static void setSize(AdConfig config, AdSize value) {
    config.size = value;
  }

  static void setScreen(AdConfig config, AdScreen value) {
    config.screen = value;
  }
}
