/*
 * Holds one animation keyframe: a start value, an optional end value, a frame range, an optional
 * interpolator and control points. On demand it converts its frames into normalized progress
 * against the composition. Progress and the unboxed start and end values are computed on the first
 * call and cached in fields that start at sentinel values. getEndProgress builds on
 * getStartProgress, and containsProgress uses both to test a half-open range. A keyframe with no
 * composition always reports the full 0 to 1 range.
 */
package app.animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import app.anim.LottieComposition;

public class Keyframe<T> {
  @Nullable private final LottieComposition composition;
  /**
   * The time in frames of this keyframe.
   */
  public final float startFrame;

  /**
   * A null endFrame makes the keyframe run to the end: getEndProgress then caches 1.
   */
  @Nullable
  public Float endFrame;
  /**
   * The normalized progress value of the start frame. <code>startProgress = (startFrame - composition.getStartFrame()) / composition.getFrameCount();</code>
   */
  private float startProgress = Float.MIN_VALUE;
  /**
   * The normalized progress value of the end frame. <code>endProgress = startProgress +
   * (endFrame - startFrame) / composition.getFrameCount();</code>
   */
  private float endProgress = Float.MIN_VALUE;

  public PointF startControlPoint = null;
  public PointF endControlPoint = null;
  @Nullable public final T startValue;
  @Nullable public T endValue;
  @Nullable public final Interpolator interpolator;

  public Keyframe(final LottieComposition composition, @Nullable T startValue,
      @Nullable T endValue, @Nullable Interpolator interpolator, float startFrame,
      @Nullable Float endFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = interpolator;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  /**
   * Adds the frame span, scaled by frame count, to the start progress. For example, with a
   * composition start of 0, 100 frames, startFrame 20 and endFrame 50, the start is 0.2 and the
   * end is 0.2 + 0.3 = 0.5.
   */
  public float getEndProgress() {
    if (composition == null) {
      return 1f;
    } else if (endProgress == Float.MIN_VALUE) {
      if (endFrame == null) {
        endProgress = 1f;
      } else {
        float durationFrames = endFrame - startFrame;
        float durationProgress = durationFrames / (composition.getFrameCount());
        endProgress = getStartProgress() + durationProgress;
      }
    }
    return endProgress;
  }

  // -3987645.8f and 784923401 mark the cached unboxed values as not yet computed.
  private float endValueFloat = -3987645.8f;
  /**
   * endValue must be a non-null Float here. It is unboxed once and the float is kept for later
   * calls.
   */
  public float getEndValueFloat() {
    if (endValueFloat == -3987645.8f) {
      endValueFloat = (Float) endValue;
    }
    return endValueFloat;
  }

  private int endValueInt = 784923401;
  /**
   * endValue must be a non-null Integer here. It is unboxed once and reused after that.
   */
  public int getEndValueInt() {
    if (endValueInt == 784923401) {
      endValueInt = (Integer) endValue;
    }
    return endValueInt;
  }

  public float getStartProgress() {
    if (composition == null) {
      return 0f;
    } else if (startProgress == Float.MIN_VALUE) {
      startProgress = (startFrame - composition.getStartFrame()) / composition.getFrameCount();
    }
    return startProgress;
  }

  private float startValueFloat = -3987645.8f;
  public float getStartValueFloat() {
    if (startValueFloat == -3987645.8f) {
      startValueFloat = (Float) startValue;
    }
    return startValueFloat;
  }

  private int startValueInt = 784923401;
  public int getStartValueInt() {
    if (startValueInt == 784923401) {
      startValueInt = (Integer) startValue;
    }
    return startValueInt;
  }

  /**
   * The range is half-open, so adjacent keyframes never both match. With a start of 0.2 and an end
   * of 0.5, a progress of 0.2 matches but 0.5 does not.
   */
  public boolean containsProgress(@FloatRange(from = 0f, to = 1f) float progress)  {
    return progress >= getStartProgress() && progress < getEndProgress();
  }

  /**
   * Builds a constant keyframe. With a null composition its progress spans 0 to 1, and with a null
   * interpolator isHold returns true.
   */
  public Keyframe(final T value) {
    this.composition = null;
    this.startValue = value;
    this.endValue = value;
    this.interpolator = null;
    this.startFrame = Float.MIN_VALUE;
    this.endFrame = Float.MAX_VALUE;
  }

  /**
   * With no interpolator, the value holds at startValue instead of easing toward endValue.
   */
  public boolean isHold() {
    return interpolator == null;
  }

  @Override
  public String toString() {
    return "Keyframe{" + "startValue=" + startValue + ", endValue=" + endValue + ", startFrame=" + startFrame + ", endFrame=" + endFrame + ", interpolator=" + interpolator + '}';
  }
}
