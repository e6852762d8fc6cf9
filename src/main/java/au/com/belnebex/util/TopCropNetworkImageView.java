/*
 * Fading network image view that, when the scale type is MATRIX, scales the drawable to fill the
 * view and places the crop by two fractions. The horizontal crop defaults to centred and the
 * vertical crop to the top edge. The matrix is recomputed after each frame change, new drawable or
 * new resource.
 */
package au.com.belnebex.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class TopCropNetworkImageView extends FadeInNetworkImageView {
  /**
   * Null means unset; the getters and updateCropMatrix then use 0.5 horizontally and 0.0
   * vertically.
   */
  private Float cropXCenterOffsetPct;
  private Float cropYCenterOffsetPct;

  public TopCropNetworkImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setCropXCenterOffsetPct(float cropXCenterOffsetPct) {
    // Only the upper bound is checked, so negative values are accepted.
    if (cropXCenterOffsetPct > 1.0) {
      throw new IllegalArgumentException("Value too large: Must be <= 1.0");
    }
    this.cropXCenterOffsetPct = cropXCenterOffsetPct;
  }

  public float getCropXCenterOffsetPct() {
    return (cropXCenterOffsetPct != null) ? cropXCenterOffsetPct : 0.5f;
  }

  public void setCropYCenterOffsetPct(float cropYCenterOffsetPct) {
    if (cropYCenterOffsetPct > 1.0) {
      throw new IllegalArgumentException("Value too large: Must be <= 1.0");
    }
    this.cropYCenterOffsetPct = cropYCenterOffsetPct;
  }

  public float getCropYCenterOffsetPct() {
    return (cropYCenterOffsetPct != null) ? cropYCenterOffsetPct : 0.0f;
  }

  @Override
  protected boolean setFrame(int l, int t, int r, int b) {
    boolean changed = super.setFrame(l, t, r, b);
    updateCropMatrix();
    return changed;
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    updateCropMatrix();
  }

  @Override
  public void setImageResource(int resId) {
    super.setImageResource(resId);
    updateCropMatrix();
  }

  private void updateCropMatrix() {
    // Other scale types are left to ImageView's own handling.
    if (getScaleType() != ScaleType.MATRIX) {
      return;
    }

    Drawable drawable = getDrawable();
    if (drawable == null) {
      return;
    }

    int dwidth = drawable.getIntrinsicWidth();
    int dheight = drawable.getIntrinsicHeight();

    Matrix matrix = new Matrix();

    int vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
    int vheight = getHeight() - getPaddingTop() - getPaddingBottom();

    float scale;
    float dx = 0;
    float dy = 0;

    // Cross-multiplying compares aspect ratios without division. For a 400x200 drawable in a
    // 200x200 view, 80000 > 40000, so scale is 1.0 and dx is (200 - 400) * 0.5 = -100, which
    // centres it horizontally.
    if (dwidth * vheight > vwidth * dheight) {
      float cropXOffsetPct = (cropXCenterOffsetPct != null) ? cropXCenterOffsetPct : 0.5f;
      scale = (float) vheight / (float) dheight;
      dx = (vwidth - dwidth * scale) * cropXOffsetPct;
    } else {
      // For a 200x400 drawable in a 200x200 view the width fits, scale is 1.0 and dy is (200 -
      // 400) * 0.0 = 0, keeping the top edge.
      float cropYOffsetPct = (cropYCenterOffsetPct != null) ? cropYCenterOffsetPct : 0.0f;
      scale = (float) vwidth / (float) dwidth;
      dy = (vheight - dheight * scale) * cropYOffsetPct;
    }

    matrix.setScale(scale, scale);
    // Offsets are converted to whole pixels by adding 0.5 and casting.
    matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
    setImageMatrix(matrix);
  }
}
