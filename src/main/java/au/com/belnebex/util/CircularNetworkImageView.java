/*
 * Shows an image cropped to a circle as wide as the view, using a default drawable resource when
 * the bitmap is null. The bitmap is scaled to the view width, drawn over a white square, and shown
 * through a RoundedBitmapDrawable whose corner radius rounds the square off.
 */
package au.com.belnebex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import au.com.belnebex.R;

/**
 * 即使不是正方形图片，也可以裁剪成圆形的ImageView。同时适合圆形和正方形头像
 */
public class CircularNetworkImageView extends DynamicNetworkImageView {
  /**
   * Kept here as well as in the parent so setImageBitmap can decode it itself when handed a null
   * bitmap.
   */
  private int defaultImageResId = R.drawable.player_generic;

  public CircularNetworkImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setDefaultImageResId(int defaultImageId) {
    this.defaultImageResId = defaultImageId;
    super.setDefaultImageResId(defaultImageId);
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    // Before layout the width is 0, so the bitmap is dropped and nothing is shown.
    int diameter = getWidth();
    if (diameter == 0) {
      return;
    }
    if (bm == null) {
      bm = BitmapFactory.decodeResource(getResources(), defaultImageResId);
    }

    // scale to the view width, keeping the original aspect ratio
    Bitmap source = bm;
    // Height keeps the aspect ratio: a 200x100 bitmap in a 300-wide view becomes 300x150, leaving
    // white below; taller images are cut off at the bottom of the square.
    bm = Bitmap.createScaledBitmap(bm,
        diameter,
        (int)(1.0f * diameter * bm.getHeight() / bm.getWidth()),
        false);

    // crop a circular image
    Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    RectF rectF = new RectF(0, 0, diameter, diameter);
    Paint paint = new Paint();
    paint.setColor(Color.WHITE);
    paint.setStyle(Paint.Style.FILL);
    canvas.drawRect(rectF, paint);
    canvas.drawBitmap(bm, 0, 0, paint);
    // When no scaling is needed createScaledBitmap returns the source itself, which belongs to the
    // caller and must not be recycled here.
    if (bm != source) {
      bm.recycle();
    }

    // show the circular image
    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), output);
    drawable.setCornerRadius(1f * diameter);
    setImageDrawable(drawable);
  }
}
