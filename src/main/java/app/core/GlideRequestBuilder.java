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
     * Package-private: instances come from GlideRequestManager, so code outside app.core cannot
     * build one directly.
     */
    GlideRequestBuilder(@NonNull Glide glide, @NonNull com.bumptech.glide.RequestManager requestManager,
                        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Each override here only narrows the return type. The cast holds only while the base method
     * returns an instance of this class; otherwise a ClassCastException is thrown.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> j0(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>)super.j0(requestListener);
    }


    //
    // RequestOptions methods.
    //

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> a(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> c() {
        return (GlideRequestBuilder<TranscodeType>) super.c();
    }

    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> e(@NonNull Class<?> decodeClass) {
        return (GlideRequestBuilder<TranscodeType>) super.e(decodeClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> f(@NonNull s3.j_2 diskCacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.f(diskCacheStrategy);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> g(@NonNull z3.l_2 transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.g(transitionOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> h(@DrawableRes int errorId) {
        return (GlideRequestBuilder<TranscodeType>) super.h(errorId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> i() {
        return (GlideRequestBuilder<TranscodeType>) super.i();
    }










    //
    // New custom methods
    //

    @NonNull
    public GlideRequestBuilder<TranscodeType> thumbnailBuilder(@Nullable RequestBuilder<TranscodeType> builder) {
        // Not an override: this delegates to p0 under a readable name and accepts null, as the
        // annotation allows.
        return (GlideRequestBuilder<TranscodeType>) super.p0(builder);
    }

    /**
     * Not an override: this delegates to x0 under a readable name. The listener may be null.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> addListenerBuilder(
            @Nullable com.bumptech.glide.request.RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.x0(listener);
    }






    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> y0(@Nullable Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.y0(drawable);
    }

    /**
     * The model may be null and is passed on without any check here.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> z0(@Nullable Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.z0(model);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> A0(@Nullable String string) {
        return (GlideRequestBuilder<TranscodeType>) super.A0(string);
    }





    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> M(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>)super.M(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> N() {
        return (GlideRequestBuilder<TranscodeType>)super.N();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> O() {
        return (GlideRequestBuilder<TranscodeType>)super.O();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> P() {
        return (GlideRequestBuilder<TranscodeType>)super.P();
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> S(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.S(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> T(@DrawableRes int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.T(resourceId);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> U(@NonNull com.bumptech.glide.Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.U(priority);
    }


    /**
     * Y ties the value type to the option type, so a mismatched option and value pair fails to
     * compile.
     */
    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestBuilder<TranscodeType> Z(@NonNull p3.h_2<Y> option, @NonNull Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.Z(option, value);
    }



    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> a0(@NonNull p3.f_2 key) {
        return (GlideRequestBuilder<TranscodeType>)super.a0(key);
    }

    /**
     * The 0.0 to 1.0 range is checked only by lint. This method passes any float to the base
     * unchanged.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> b0(
            @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>)super.b0(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> c0(boolean skip) {
        return (GlideRequestBuilder<TranscodeType>)super.c0(skip);
    }



    /**
     * The transformation is typed on Bitmap whatever TranscodeType is, so the builder's type
     * parameter does not constrain it.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> e0(@NonNull p3.m<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>)super.e0(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> i0(boolean isRequired) {
        return (GlideRequestBuilder<TranscodeType>)super.i0(isRequired);
    }
}
