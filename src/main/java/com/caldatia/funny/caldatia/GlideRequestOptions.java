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

public final class GlideRequestOptions extends RequestOptions
        implements Cloneable {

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

    @NonNull
    @CheckResult
    @Override
    public RequestOptions apply(@NonNull RequestOptions requestOptions) {
        return applyOptions(requestOptions);
    }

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

    @NonNull
    @CheckResult
    @Override
    public RequestOptions set(
            @NonNull Option option,
            @NonNull Object value) {
        return setOptions(option, value);
    }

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

    @NonNull
    @CheckResult
    @Override
    public RequestOptions transform(@NonNull Transformation transformation) {
        return transformOptions(transformation);
    }


    public GlideRequestOptions() {
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions sizeMultiplierOptions(
            @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions skipMemoryCacheOptions(
            boolean skip) {
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions diskCacheStrategyOptions(
            @NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions priorityOptions(
            @NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions placeholderOptions(
            @DrawableRes int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }


    @NonNull
    @CheckResult
    public final GlideRequestOptions errorOptions(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }



    @NonNull
    @CheckResult
    public final GlideRequestOptions onlyRetrieveFromCacheOptions(
            boolean flag) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions overrideOptions(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }


    @NonNull
    @CheckResult
    public final GlideRequestOptions signatureOptions(
            @NonNull Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }


    @CheckResult
    public final GlideRequestOptions cloneOptions() {
        return (GlideRequestOptions) super.clone();
    }


    @NonNull
    @CheckResult
    public final <T> GlideRequestOptions setOptions(
            @NonNull Option<T> option,
            @NonNull T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions decodeTypeOptions(
            @NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions downsampleOptions(
            @NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideRequestOptions) super.downsample(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions centerCropOptions() {
        return (GlideRequestOptions) super.centerCrop();
    }


    @NonNull
    @CheckResult
    public final GlideRequestOptions fitCenterOptions() {
        return (GlideRequestOptions) super.fitCenter();
    }


    @NonNull
    @CheckResult
    public final GlideRequestOptions centerInsideOptions() {
        return (GlideRequestOptions) super.centerInside();
    }




    @NonNull
    @CheckResult
    public final GlideRequestOptions transformOptions(
            @NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }


    @NonNull
    @CheckResult
    public final GlideRequestOptions applyOptions(
            @NonNull RequestOptions requestOptions) {
        return (GlideRequestOptions) super.apply(requestOptions);
    }

    @NonNull
    public final GlideRequestOptions optionalCenterCropOptions() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @NonNull
    public final GlideRequestOptions optionalFitCenterOptions() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

}
