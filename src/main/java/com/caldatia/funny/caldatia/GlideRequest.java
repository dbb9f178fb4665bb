/*
 * Request builder that keeps its options as a GlideOptions and hands itself back typed as
 * GlideRequest, so calls chain. placeholder and error first check whether the builder's current
 * options are a GlideOptions: if so they set the drawable on them, otherwise they copy the current
 * options into a new GlideOptions and set it there. The RequestBuilder overrides for apply, clone
 * and load pass to typed methods that call super and cast the result.
 */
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

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {

    GlideRequest(@NonNull Glide glide,
                        @NonNull RequestManager requestManager,
                        @NonNull Class<TranscodeType> transcodeClass,
                        @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).placeholderOptions(resourceId);
        } else {

            // The fallback copies requestOptions into a fresh GlideOptions, so the field holds a
            // GlideOptions after this call.
            requestOptions = new GlideOptions().applyOptions(requestOptions).placeholderOptions(resourceId);
        }
        // The field was replaced in place, so returning this keeps the chain on the same builder.
        return this;
    }



    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions =
                    ((GlideOptions) getMutableOptions()).errorOptions(resourceId);
        } else {
            requestOptions =
                    new GlideOptions().applyOptions(requestOptions).errorOptions(resourceId);
        }
        return this;
    }



    @NonNull
    @CheckResult
    @Override
    public RequestBuilder apply(@NonNull RequestOptions requestOptions) {
        // Keeps the base signature; applyOptions gives the same builder typed as GlideRequest.
        return applyOptions(requestOptions);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> applyOptions(
            @NonNull RequestOptions requestOptions) {
        // The cast needs super.apply to return this builder or another GlideRequest.
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }


    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> cloneRequest() {
        // The cast needs the base clone to keep the runtime class of this builder.
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @CheckResult
    @Override
    public RequestBuilder clone() {
        return cloneRequest();
    }


    @NonNull
    @CheckResult
    @Override
    public RequestBuilder load(@Nullable Object model) {
        // A null model is allowed by the annotation and passes through unchanged.
        return loadObject(model);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder load(@Nullable String string) {
        // Chooses the String overload of the base load through loadString.
        return loadString(string);
    }


    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> loadObject(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> loadString(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }
}
