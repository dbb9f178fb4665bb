/*
 * RequestManager whose builders are GlideRequest objects and whose default options are kept as
 * GlideOptions. as() builds every builder here through createBuilder; bitmapRequest,
 * drawableRequest and loadString call the base methods and cast what they return.
 * setRequestOptions wraps any plain RequestOptions in a new GlideOptions before storing it.
 */
package com.caldatia.funny.caldatia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequests extends RequestManager {

    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                               @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> createBuilder(@NonNull Class<ResourceType> resourceClass) {
        // Hands this manager, its Glide and its context to the builder, so each typed request
        // belongs to this manager.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder as(@NonNull Class resourceClass) {
        return createBuilder(resourceClass);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Bitmap> bitmapRequest() {
        // The cast needs the base asBitmap to build its request through as(), which returns a
        // GlideRequest here.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder asBitmap() {
        return bitmapRequest();
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> drawableRequest() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder asDrawable() {
        return drawableRequest();
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadString(@Nullable String string) {
        // The cast needs the base load to build a drawable request through as().
        return (GlideRequest<Drawable>) super.load(string);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder load(@Nullable String string) {
        return loadString(string);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // A GlideOptions is stored as given; anything else is copied into an empty GlideOptions
        // first, so the stored options have the type GlideRequest checks for.
        if (requestOptions instanceof GlideOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideOptions().applyOptions(requestOptions));
        }
    }


}
