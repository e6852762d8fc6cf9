package app.core;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Overrides RequestOptions methods only to narrow their return type, so chained calls keep
 * GlideRequestOptions without casts at the call site. The casts hold because these methods return
 * this object or a clone of it, and clone keeps the runtime class.
 */
public final class GlideRequestOptions extends RequestOptions {
  @NonNull @Override @CheckResult public GlideRequestOptions apply(
      @NonNull BaseRequestOptions<?> baseRequestOptions) {
    return (GlideRequestOptions) super.apply(baseRequestOptions);
  }

  @NonNull @Override public GlideRequestOptions L() {
    return (GlideRequestOptions) super.L();
  }

  @NonNull @Override @CheckResult public GlideRequestOptions M(boolean b) {
    return (GlideRequestOptions) super.M(b);
  }

  @NonNull @Override @CheckResult public GlideRequestOptions N() {
    return (GlideRequestOptions) super.N();
  }

  @NonNull @Override @CheckResult public GlideRequestOptions O() {
    return (GlideRequestOptions) super.O();
  }

  @NonNull @Override @CheckResult public GlideRequestOptions P() {
    return (GlideRequestOptions) super.P();
  }

  @NonNull @Override @CheckResult public GlideRequestOptions override(int width, int height) {
    return (GlideRequestOptions) super.override(width, height);
  }

  @NonNull @Override @CheckResult public GlideRequestOptions T(@DrawableRes int i) {
    return (GlideRequestOptions) super.T(i);
  }

  @NonNull @Override @CheckResult public GlideRequestOptions priority(@NonNull Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  @NonNull @Override @CheckResult public <Y> GlideRequestOptions set(@NonNull p3.h_2<Y> option,
      @NonNull Y value) {
    return (GlideRequestOptions) super.set(option, value);
  }

  @NonNull @Override @CheckResult public GlideRequestOptions a0(@NonNull p3.f_2 key) {
    return (GlideRequestOptions) super.a0(key);
  }

  @NonNull @Override public GlideRequestOptions b() {
    return (GlideRequestOptions) super.b();
  }

  /**
   * Glide rejects values outside 0 to 1 with IllegalArgumentException.
   */
  @NonNull @Override @CheckResult public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
    return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @NonNull @Override @CheckResult public GlideRequestOptions c0(boolean skip) {
    return (GlideRequestOptions) super.c0(skip);
  }

  /**
   * Returns a separate copy, so options set on it do not change this one.
   */
  @Override @CheckResult public GlideRequestOptions clone() {
    return (GlideRequestOptions) super.clone();
  }

  @NonNull @Override @CheckResult public GlideRequestOptions decode(@NonNull Class<?> clazz) {
    return (GlideRequestOptions) super.decode(clazz);
  }

  @NonNull @Override @CheckResult public GlideRequestOptions e0(@NonNull p3.m<Bitmap> transformation) {
    return (GlideRequestOptions) super.e0(transformation);
  }

  @NonNull @Override @CheckResult public GlideRequestOptions f(@NonNull s3.j_2 strategy) {
    return (GlideRequestOptions) super.f(strategy);
  }

  @NonNull @Override @CheckResult public GlideRequestOptions g(@NonNull z3.l_2 downsampleStrategy) {
    return (GlideRequestOptions) super.g(downsampleStrategy);
  }

  @NonNull @Override @CheckResult public GlideRequestOptions h(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.h(resourceId);
  }

  @NonNull @SafeVarargs @Override @CheckResult public final GlideRequestOptions h0(
      @NonNull p3.m<Bitmap>... transformations) {
    return (GlideRequestOptions) super.h0(transformations);
  }

  @NonNull @Override @CheckResult public GlideRequestOptions i0(boolean isTransformationRequired) {
    return (GlideRequestOptions) super.i0(isTransformationRequired);
  }
}
