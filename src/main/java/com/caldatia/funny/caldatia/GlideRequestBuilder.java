package com.caldatia.funny.caldatia;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.e;
import com.bumptech.glide.k;
import com.bumptech.glide.l;
import com.bumptech.glide.request.b;

public class GlideRequestBuilder<TranscodeType> extends k<TranscodeType>
        implements Cloneable {

    GlideRequestBuilder(@NonNull e glide,
                        @NonNull l requestManager,
                        @NonNull Class<TranscodeType> transcodeClass,
                        @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        if (a() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) a()).placeholderOptions(resourceId);
        } else {

            b = new GlideRequestOptions().applyOptions(b).placeholderOptions(resourceId);
        }
        return this;
    }



    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        if (a() instanceof GlideRequestOptions) {
            b =
                    ((GlideRequestOptions) a()).errorOptions(resourceId);
        } else {
            b =
                    new GlideRequestOptions().applyOptions(b).errorOptions(resourceId);
        }
        return this;
    }



    @NonNull
    @CheckResult
    @Override
    public k a(@NonNull b requestOptions) {
        return applyOptions(requestOptions);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> applyOptions(
            @NonNull b requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestOptions);
    }


    @CheckResult
    @Override
    public Object clone() throws CloneNotSupportedException {
        return transition();
    }


    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> transition() {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }

    @CheckResult
    @Override
    public k b() {
        return transition();
    }


    @NonNull
    @CheckResult
    @Override
    public k a(@Nullable Object model) {
        return loadObject(model);
    }

    @NonNull
    @CheckResult
    @Override
    public k a(@Nullable String string) {
        return loadString(string);
    }


    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> loadObject(@Nullable Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> loadString(@Nullable String string) {
        return (GlideRequestBuilder<TranscodeType>) super.a(string);
    }
}
