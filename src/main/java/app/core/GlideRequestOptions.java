/*
 * Narrows Glide's RequestOptions so chained option calls keep the GlideRequestOptions type. Each
 * override delegates to the inherited method and casts its result. The cast holds because Glide's
 * option methods return either this object or, once auto-cloning is on, a clone of it, and a clone
 * keeps the runtime class.
 */
package app.core;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions {
  @NonNull @Override @CheckResult public GlideRequestOptions apply(
      @NonNull BaseRequestOptions<?> baseRequestOptions) {
    // Copies the values set on the given options onto this object, or onto its clone when
    // auto-cloning, so the result holds both sets merged.
    return (GlideRequestOptions) super.apply(baseRequestOptions);
  }

  /**
   * After locking, setters on this object throw unless auto-cloning is enabled, so lock only once
   * configuration is finished.
   */
  @NonNull @Override public GlideRequestOptions lock() {
    return (GlideRequestOptions) super.lock();
  }

  /**
   * When true, a load that misses the memory and disk caches fails instead of fetching the source.
   */
  @NonNull @Override @CheckResult public GlideRequestOptions onlyRetrieveFromCache(boolean b) {
    return (GlideRequestOptions) super.onlyRetrieveFromCache(b);
  }

  @NonNull @Override @CheckResult public GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  @NonNull @Override @CheckResult public GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.optionalCenterInside();
  }

  @NonNull @Override @CheckResult public GlideRequestOptions optionalCircleCrop() {
    return (GlideRequestOptions) super.optionalCircleCrop();
  }

  @NonNull @Override @CheckResult public GlideRequestOptions override(int width, int height) {
    return (GlideRequestOptions) super.override(width, height);
  }

  @NonNull @Override @CheckResult public GlideRequestOptions placeholder(@DrawableRes int i) {
    return (GlideRequestOptions) super.placeholder(i);
  }

  @NonNull @Override @CheckResult public GlideRequestOptions priority(@NonNull Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  @NonNull @Override @CheckResult public <Y> GlideRequestOptions set(@NonNull com.bumptech.glide.load.Option<Y> option,
      @NonNull Y value) {
    return (GlideRequestOptions) super.set(option, value);
  }

  @NonNull @Override @CheckResult public GlideRequestOptions signature(@NonNull com.bumptech.glide.load.Key key) {
    return (GlideRequestOptions) super.signature(key);
  }

  /**
   * Locks this object and makes every later setter work on a fresh clone, so a shared instance can
   * serve as a base without being changed.
   */
  @NonNull @Override public GlideRequestOptions autoClone() {
    return (GlideRequestOptions) super.autoClone();
  }

  /**
   * Values outside 0 to 1 are rejected; 0.5 requests an image at half the target size.
   */
  @NonNull @Override @CheckResult public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
    return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @NonNull @Override @CheckResult public GlideRequestOptions skipMemoryCache(boolean skip) {
    return (GlideRequestOptions) super.skipMemoryCache(skip);
  }

  @Override @CheckResult public GlideRequestOptions clone() {
    return (GlideRequestOptions) super.clone();
  }

  @NonNull @Override @CheckResult public GlideRequestOptions decode(@NonNull Class<?> clazz) {
    return (GlideRequestOptions) super.decode(clazz);
  }

  @NonNull @Override @CheckResult public GlideRequestOptions transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.transform(transformation);
  }

  @NonNull @Override @CheckResult public GlideRequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(strategy);
  }

  @NonNull @Override @CheckResult public GlideRequestOptions downsample(@NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
    return (GlideRequestOptions) super.downsample(downsampleStrategy);
  }

  @NonNull @Override @CheckResult public GlideRequestOptions error(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.error(resourceId);
  }

  @NonNull @SafeVarargs @Override @CheckResult public final GlideRequestOptions transform(
      @NonNull com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
    return (GlideRequestOptions) super.transform(transformations);
  }

  @NonNull @Override @CheckResult public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean isTransformationRequired) {
    return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(isTransformationRequired);
  }
}
