/*
 * Builds RequestOptions whose setters hand back a GlideOptions, so option calls chain without
 * losing the type. Each overridden RequestOptions setter calls a matching final xxxOptions method,
 * which runs the base setter through super and casts the result. Any call to one of those setters,
 * from outside or from the base class itself, goes setter, then xxxOptions, then the base
 * implementation. GlideRequest and GlideRequests copy plain option objects into a new GlideOptions
 * through applyOptions.
 */
package com.caldatia.funny.caldatia;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Cloneable lets super.clone in cloneOptions copy the object, and the copy keeps the runtime class
 * GlideOptions.
 */
public final class GlideOptions extends RequestOptions
        implements Cloneable {

    /**
     * Returns the copy typed as RequestOptions to match the base signature; cloneOptions gives the
     * same copy typed as GlideOptions.
     */
    @CheckResult
    @Override
    public RequestOptions clone() {
        return cloneOptions();
    }

    @NonNull
    @Override
    public RequestOptions optionalCenterCrop() {
        return optionalCenterCropOptions();
    }

    @NonNull
    @Override
    public RequestOptions optionalFitCenter() {
        return optionalFitCenterOptions();
    }

    /**
     * applyOptions merges the given options into this set; the wrapping paths in GlideRequest and
     * GlideRequests start from a new empty GlideOptions and copy a plain RequestOptions in this
     * way.
     */
    @NonNull
    @CheckResult
    @Override
    public RequestOptions apply(@NonNull RequestOptions requestOptions) {
        return applyOptions(requestOptions);
    }

    /**
     * The annotation marks 0.0 to 1.0 as the accepted range; 0.5 asks for half the target width
     * and height.
     */
    @NonNull
    @CheckResult
    @Override
    public RequestOptions sizeMultiplier(
            @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return sizeMultiplierOptions(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions onlyRetrieveFromCache(boolean flag) {
        return onlyRetrieveFromCacheOptions(flag);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return diskCacheStrategyOptions(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions priority(@NonNull Priority priority) {
        return priorityOptions(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions placeholder(@DrawableRes int resourceId) {
        return placeholderOptions(resourceId);
    }


    @NonNull
    @CheckResult
    @Override
    public RequestOptions error(@DrawableRes int resourceId) {
        return errorOptions(resourceId);
    }


    @NonNull
    @CheckResult
    @Override
    public RequestOptions skipMemoryCache(boolean skip) {
        return skipMemoryCacheOptions(skip);
    }

    /**
     * Width and height are in pixels and go through overrideOptions like every other setter here.
     */
    @NonNull
    @CheckResult
    @Override
    public RequestOptions override(int width, int height) {
        return overrideOptions(width, height);
    }


    @NonNull
    @CheckResult
    @Override
    public RequestOptions signature(@NonNull Key signature) {
        return signatureOptions(signature);
    }

    /**
     * Option and value arrive untyped here and pass to setOptions unchecked, so the value's type
     * is not matched against the option's type.
     */
    @NonNull
    @CheckResult
    @Override
    public RequestOptions set(
            @NonNull Option option,
            @NonNull Object value) {
        return setOptions(option, value);
    }

    /**
     * The raw Class passes straight to decodeTypeOptions, which takes any Class<?>.
     */
    @NonNull
    @CheckResult
    @Override
    public RequestOptions decode(@NonNull Class resourceClass) {
        return decodeTypeOptions(resourceClass);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return downsampleOptions(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions fitCenter() {
        return fitCenterOptions();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions centerCrop() {
        return centerCropOptions();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions centerInside() {
        return centerInsideOptions();
    }

    /**
     * The raw Transformation passes to transformOptions, which expects a Transformation<Bitmap>;
     * nothing checks the type on the way.
     */
    @NonNull
    @CheckResult
    @Override
    public RequestOptions transform(@NonNull Transformation transformation) {
        return transformOptions(transformation);
    }


    /**
     * An empty option set; the wrapping paths start from it and copy other options in.
     */
    public GlideOptions() {
    }

    @NonNull
    @CheckResult
    public final GlideOptions sizeMultiplierOptions(
            @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The cast holds only while the base setter returns this object or a copy of it; a copy
        // keeps the runtime class, so it is still a GlideOptions.
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public final GlideOptions skipMemoryCacheOptions(
            boolean skip) {
        return (GlideOptions) super.skipMemoryCache(skip);
    }

    @NonNull
    @CheckResult
    public final GlideOptions diskCacheStrategyOptions(
            @NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @CheckResult
    public final GlideOptions priorityOptions(
            @NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @NonNull
    @CheckResult
    public final GlideOptions placeholderOptions(
            @DrawableRes int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }


    @NonNull
    @CheckResult
    public final GlideOptions errorOptions(@DrawableRes int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }



    @NonNull
    @CheckResult
    public final GlideOptions onlyRetrieveFromCacheOptions(
            boolean flag) {
        return (GlideOptions) super.onlyRetrieveFromCache(flag);
    }

    @NonNull
    @CheckResult
    public final GlideOptions overrideOptions(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }


    @NonNull
    @CheckResult
    public final GlideOptions signatureOptions(
            @NonNull Key signature) {
        return (GlideOptions) super.signature(signature);
    }


    @CheckResult
    public final GlideOptions cloneOptions() {
        // Object.clone copies the runtime class, so the copy is a GlideOptions and the cast holds.
        return (GlideOptions) super.clone();
    }


    @NonNull
    @CheckResult
    public final <T> GlideOptions setOptions(
            @NonNull Option<T> option,
            @NonNull T value) {
        // The type parameter ties the value to the option's type for direct callers; the untyped
        // set above bypasses that tie.
        return (GlideOptions) super.set(option, value);
    }

    @NonNull
    @CheckResult
    public final GlideOptions decodeTypeOptions(
            @NonNull Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    @NonNull
    @CheckResult
    public final GlideOptions downsampleOptions(
            @NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideOptions) super.downsample(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    public final GlideOptions centerCropOptions() {
        return (GlideOptions) super.centerCrop();
    }


    @NonNull
    @CheckResult
    public final GlideOptions fitCenterOptions() {
        return (GlideOptions) super.fitCenter();
    }


    @NonNull
    @CheckResult
    public final GlideOptions centerInsideOptions() {
        return (GlideOptions) super.centerInside();
    }




    @NonNull
    @CheckResult
    public final GlideOptions transformOptions(
            @NonNull Transformation<Bitmap> transformation) {
        // Only Bitmap transformations fit this signature.
        return (GlideOptions) super.transform(transformation);
    }


    @NonNull
    @CheckResult
    public final GlideOptions applyOptions(
            @NonNull RequestOptions requestOptions) {
        // Fields set in the given options are merged into this one, and the result is cast back
        // like every other setter.
        return (GlideOptions) super.apply(requestOptions);
    }

    @NonNull
    public final GlideOptions optionalCenterCropOptions() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @NonNull
    public final GlideOptions optionalFitCenterOptions() {
        return (GlideOptions) super.optionalFitCenter();
    }

}
