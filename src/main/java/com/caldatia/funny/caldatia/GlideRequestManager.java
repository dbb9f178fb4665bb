package com.caldatia.funny.caldatia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.e;
import com.bumptech.glide.k;
import com.bumptech.glide.l;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.b;

public class GlideRequestManager extends l {

    public GlideRequestManager(@NonNull e glide, @NonNull Lifecycle lifecycle,
                               @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    public <ResourceType> GlideRequestBuilder<ResourceType> createBuilder(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    @NonNull
    @CheckResult
    @Override
    public k a(@NonNull Class resourceClass) {
        return createBuilder(resourceClass);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<Bitmap> bitmapRequest() {
        return (GlideRequestBuilder<Bitmap>) super.c();
    }

    @NonNull
    @CheckResult
    @Override
    public k c() {
        return bitmapRequest();
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<Drawable> drawableRequest() {
        return (GlideRequestBuilder<Drawable>) super.d();
    }

    @NonNull
    @CheckResult
    @Override
    public k d() {
        return drawableRequest();
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<Drawable> loadString(@Nullable String string) {
        return (GlideRequestBuilder<Drawable>) super.a(string);
    }

    @NonNull
    @CheckResult
    @Override
    public k a(@Nullable String string) {
        return loadString(string);
    }

    @Override
    protected void a(@NonNull b requestOptions) {
        if (requestOptions instanceof GlideRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new GlideRequestOptions().applyOptions(requestOptions));
        }
    }


}
