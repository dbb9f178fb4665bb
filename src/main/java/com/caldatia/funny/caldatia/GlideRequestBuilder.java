package com.caldatia.funny.caldatia;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {

    GlideRequestBuilder(@NonNull Glide glide,
                        @NonNull RequestManager requestManager,
                        @NonNull Class<TranscodeType> transcodeClass,
                        @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).placeholderOptions(resourceId);
        } else {

            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).placeholderOptions(resourceId);
        }
        return this;
    }



    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions =
                    ((GlideRequestOptions) getMutableOptions()).errorOptions(resourceId);
        } else {
            requestOptions =
                    new GlideRequestOptions().applyOptions(requestOptions).errorOptions(resourceId);
        }
        return this;
    }



    @NonNull
    @CheckResult
    @Override
    public RequestBuilder apply(@NonNull RequestOptions requestOptions) {
        return applyOptions(requestOptions);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> applyOptions(
            @NonNull RequestOptions requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }


    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> transition() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @CheckResult
    @Override
    public RequestBuilder clone() {
        return transition();
    }


    @NonNull
    @CheckResult
    @Override
    public RequestBuilder load(@Nullable Object model) {
        return loadObject(model);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder load(@Nullable String string) {
        return loadString(string);
    }


    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> loadObject(@Nullable Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> loadString(@Nullable String string) {
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }
}
