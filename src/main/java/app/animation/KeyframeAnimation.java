/*
 * Returns a stored value for an animation. getInterpolatedValue packs its frame, value and
 * progress arguments into one reused LottieFrameInfo through set and passes that to getValue. As
 * written here, getValue ignores that frame info and returns the protected value. Because getValue
 * is not final, a subclass can override it to compute from the frame info.
 */
package app.animation;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.LottieFrameInfo;

public class KeyframeAnimation<T> {

  @Nullable
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public final T getInterpolatedValue(float startFrame, float endFrame, T startValue,
      T endValue, float linearKeyframeProgress, float keyframeProgress, float progress) {
    return getValue(lerpHelper.set(startFrame, endFrame, startValue, endValue,
        linearKeyframeProgress, keyframeProgress, progress));
  }

  @Nullable private BaseKeyframeAnimation<?, ?> valueCallback;

  @Nullable
  protected T value;

  public KeyframeAnimation(@Nullable T value) {
    this.value = value;
  }

  @Nullable
  public T getValue(LottieFrameInfo<T> lerpHelper) {
    return value;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public final void setValueCallback(@Nullable BaseKeyframeAnimation<?, ?> valueCallback) {
    this.valueCallback = valueCallback;
  }

  /**
   * One instance is filled on every getInterpolatedValue call, so no new frame info is allocated
   * per call.
   */
  private final LottieFrameInfo<T> lerpHelper = new LottieFrameInfo<>();
}
