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
    protected void setRequestOptions(@NonNull RequestOptions requestOptions)
    {
        // The stored options are always a GlideRequestOptions. One passed in is used as is, and
        // any other type is first applied onto a fresh GlideRequestOptions.
        if (requestOptions instanceof GlideRequestOptions)
            super.setRequestOptions(requestOptions);
        else
            super.setRequestOptions(new GlideRequestOptions().apply(requestOptions));  // to make sure this is also a GlideRequestOptions
    }


    public GlideRequestManager(@NonNull Glide glide, @NonNull com.bumptech.glide.manager.Lifecycle lifecycle,
                               @NonNull com.bumptech.glide.manager.RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }


    /**
     * Every builder made here is a GlideRequestBuilder. The casts in asBitmap, asDrawable and load below hold only
     * while the base class creates its builders through this method.
     */
    @Override
    @CheckResult
    @NonNull
    public <ResourceType> GlideRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequestBuilder<Drawable>) super.load(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }
}
