package au.com.belnebex.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView that requests the image at the width of this view.
 */
public class DynamicNetworkImageView extends NetworkImageView {
  /**
   * Size from the last layout; both stay 0 until the first layout, and a height of 0 blocks
   * loading.
   */
  private int width;
  private int height;
  private ImageLoader imageLoader;
  private String imageUrl;
  private boolean proportionWidth;
  private boolean requestCrop;

  public void setProportionWidth(boolean proportionWidth) {
    this.proportionWidth = proportionWidth;
  }

  public void setRequestCrop(boolean requestCrop) {
    this.requestCrop = requestCrop;
  }

  /**
   * calculate this view size and reload the image for it
   */
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom ){
    super.onLayout(changed, left, top, right, bottom);
    width = right - left;
    height = bottom - top;
    // Re-issues the stored request on every layout pass, so a URL set before layout loads once the
    // size is known.
    setImageUrl(imageUrl, imageLoader);
  }

  /**
   * Appends the requested width (and crop flag) to the URL before loading it.
   */
  @Override
  public void setImageUrl(String url, ImageLoader imageLoader) {
    // Stored before the checks so onLayout can retry with the same URL and loader.
    this.imageUrl = url;
    this.imageLoader = imageLoader;
    if (!TextUtils.isEmpty(url)) {
      Uri.Builder builder = Uri.parse(url).buildUpon();
      if (height > 0) {
        // either the view width or a 16:10 width derived from the height
        int requestWH = proportionWidth ? 16 * height / 10 : width;
        // With proportionWidth and a 300px height, w is 16*300/10 = 480.
        builder.appendQueryParameter("w", Integer.toString(requestWH));
        if (requestCrop) {
          builder.appendQueryParameter("crop", "1");
        }

        // URLs not starting with "http" are stored but never loaded.
        if (imageUrl.startsWith("http")) {
          super.setImageUrl(builder.toString(), imageLoader);
        }
      }
    }
  }


  public DynamicNetworkImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
