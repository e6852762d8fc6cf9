package au.com.belnebex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;

/**
 * Class that extends NetworkImageView adding support for 'fading in' the bitmap instead of just hard setting the bitmap.
 */
public class FadeInNetworkImageView extends DynamicNetworkImageView {
  /**
   * Set when a URL is requested; setImageBitmap measures the delay from this time.
   */
  private long imageRequestTime;

  public FadeInNetworkImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * override to fade in the image
   */
  @Override
  public void setImageBitmap(Bitmap bitmap) {
    // if it takes more than 50ms to get the image, fade it in.
    if ((System.currentTimeMillis() - imageRequestTime) > 50) {
      TransitionDrawable td = new TransitionDrawable(new Drawable[]{
              new ColorDrawable(getResources().getColor(android.R.color.transparent)),
              new BitmapDrawable(getResources(), bitmap)
      });
      // cross fade for 250 ms
      setImageDrawable(td);
      td.startTransition(250);
    } else {
      // no fade since we hit cache
      setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }
  }

  /**
   * override to record the time when the network request was made
   */
  @Override
  public void setImageUrl(String url, ImageLoader imageLoader) {
    // Recorded before calling super, because a cached image can arrive inside that call and must
    // count as under 50ms.
    imageRequestTime = System.currentTimeMillis();
    super.setImageUrl(url, imageLoader);
  }
}
