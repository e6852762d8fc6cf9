/*
 * Narrows Glide's RequestBuilder so that every chained option call returns GlideRequestBuilder
 * instead of the base type. Each override calls the base method and casts the result. The cast
 * holds while the base method returns this builder, or from clone a copy of the same runtime
 * class, so a chain keeps the subclass type to its end. GlideRequestManager.as creates the
 * instances through the package-private constructor. thumbnailBuilder and addListenerBuilder
 * expose thumbnail and addListener under new names with the same narrowed return type.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

// Request builder whose overrides return GlideRequestBuilder, so calls can be
// chained without casting back from the base RequestBuilder.
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Package-private; GlideRequestManager.as creates these and passes itself as the request
     * manager.
     */
    GlideRequestBuilder(@NonNull Glide glide, @NonNull com.bumptech.glide.RequestManager requestManager,
                        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Replaces any listeners already set with this one, and null leaves none.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> listener(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>)super.listener(requestListener);
    }


    //
    // RequestOptions methods.
    //

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        // Merges requestOptions into this builder's options and returns the builder, which keeps
        // the cast valid.
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
    }

    /**
     * The copy can be changed without touching this builder.
     */
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> decode(@NonNull Class<?> decodeClass) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(decodeClass);
    }

    /**
     * Chooses what the disk cache stores and reads; for example, DiskCacheStrategy.NONE bypasses
     * it.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> downsample(@NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.downsample(transitionOptions);
    }

    /**
     * This drawable resource is shown when the load fails.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> error(@DrawableRes int errorId) {
        return (GlideRequestBuilder<TranscodeType>) super.error(errorId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> fitCenter() {
        return (GlideRequestBuilder<TranscodeType>) super.fitCenter();
    }










    //
    // New custom methods
    //

    @NonNull
    public GlideRequestBuilder<TranscodeType> thumbnailBuilder(@Nullable RequestBuilder<TranscodeType> builder) {
        // Not an override: this delegates to thumbnail under another name and accepts null, as the
        // annotation allows.
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(builder);
    }

    /**
     * Not an override: this delegates to addListener under another name. The listener may be null.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> addListenerBuilder(
            @Nullable com.bumptech.glide.request.RequestListener<TranscodeType> listener) {
        // Appends to the listeners already set, whereas listener replaces them.
        return (GlideRequestBuilder<TranscodeType>) super.addListener(listener);
    }






    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.load(drawable);
    }

    /**
     * Sets the model to load, and a later load call replaces it.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }





    /**
     * With true, the request fails instead of fetching from the source when nothing is cached.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>)super.onlyRetrieveFromCache(flag);
    }

    /**
     * Optional transforms skip resource types they have no transformation for instead of failing
     * the request.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (GlideRequestBuilder<TranscodeType>)super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> optionalCenterInside() {
        return (GlideRequestBuilder<TranscodeType>)super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (GlideRequestBuilder<TranscodeType>)super.optionalCircleCrop();
    }


    /**
     * Fixes the target size in pixels instead of taking it from the view.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    /**
     * This drawable resource is shown while the load is in progress.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> priority(@NonNull com.bumptech.glide.Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
    }


    /**
     * Stores value under option; Y ties the value's type to the option's type.
     */
    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestBuilder<TranscodeType> set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
    }



    /**
     * The key joins the cache key, so a new key makes earlier cached results miss.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key key) {
        return (GlideRequestBuilder<TranscodeType>)super.signature(key);
    }

    /**
     * Scales the target size; for example, 0.5 with a 200x100 target loads 100x50.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(
            @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>)super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * With true, the memory cache is neither read nor written for this request.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequestBuilder<TranscodeType>)super.skipMemoryCache(skip);
    }



    /**
     * A required transform: a resource type it can't handle fails the request, unlike the optional
     * variants.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>)super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean isRequired) {
        return (GlideRequestBuilder<TranscodeType>)super.useUnlimitedSourceGeneratorsPool(isRequired);
    }
}
