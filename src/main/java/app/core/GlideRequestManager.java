package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

// Request manager that hands out GlideRequestBuilder instances.
public class GlideRequestManager extends com.bumptech.glide.RequestManager
{
    @Override
    protected void n(@NonNull RequestOptions requestOptions)
    {
        // The stored options are always a GlideRequestOptions. One passed in is used as is, and
        // any other type is first applied onto a fresh GlideRequestOptions.
        if (requestOptions instanceof GlideRequestOptions)
            super.n(requestOptions);
        else
            super.n(new GlideRequestOptions().a(requestOptions));  // to make sure this is also a GlideRequestOptions
    }


    public GlideRequestManager(@NonNull Glide glide, @NonNull f4.h_2 lifecycle,
                               @NonNull f4.m requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }


    /**
     * Every builder made here is a GlideRequestBuilder. The casts in b, c, h and i below hold only
     * while the base class creates its builders through this method.
     */
    @Override
    @CheckResult
    @NonNull
    public <ResourceType> GlideRequestBuilder<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Bitmap> b() {
        return (GlideRequestBuilder<Bitmap>) super.b();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> c() {
        return (GlideRequestBuilder<Drawable>) super.c();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> h(@Nullable Drawable drawable) {
        return (GlideRequestBuilder<Drawable>) super.h(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> i(@Nullable String string) {
        return (GlideRequestBuilder<Drawable>) super.i(string);
    }
}
