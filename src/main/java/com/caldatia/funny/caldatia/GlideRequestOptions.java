package com.caldatia.funny.caldatia;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.i;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.h;
import com.bumptech.glide.load.resource.bitmap.j;
import com.bumptech.glide.request.b;

public final class GlideRequestOptions extends b
        implements Cloneable {

    @CheckResult
    @Override
    public b a() {
        return cloneOptions();
    }

    @NonNull
    @Override
    public b g() {
        return optionalCenterCropOptions();
    }

    @NonNull
    @Override
    public b h() {
        return optionalFitCenterOptions();
    }

    @NonNull
    @CheckResult
    @Override
    public b a(@NonNull b requestOptions) {
        return applyOptions(requestOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public b a(
            @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return sizeMultiplierOptions(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public b b(boolean flag) {
        return onlyRetrieveFromCacheOptions(flag);
    }

    @NonNull
    @CheckResult
    @Override
    public b b(@NonNull h strategy) {
        return diskCacheStrategyOptions(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public b a(@NonNull i priority) {
        return priorityOptions(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public b a(@DrawableRes int resourceId) {
        return placeholderOptions(resourceId);
    }


    @NonNull
    @CheckResult
    @Override
    public b b(@DrawableRes int resourceId) {
        return errorOptions(resourceId);
    }


    @NonNull
    @CheckResult
    @Override
    public b a(boolean skip) {
        return skipMemoryCacheOptions(skip);
    }

    @NonNull
    @CheckResult
    @Override
    public b a(int width, int height) {
        return overrideOptions(width, height);
    }


    @NonNull
    @CheckResult
    @Override
    public b b(@NonNull Key signature) {
        return signatureOptions(signature);
    }

    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        return cloneOptions();
    }

    @NonNull
    @CheckResult
    @Override
    public b a(
            @NonNull Option option,
            @NonNull Object value) {
        return setOptions(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public b b(@NonNull Class resourceClass) {
        return decodeTypeOptions(resourceClass);
    }

    @NonNull
    @CheckResult
    @Override
    public b a(@NonNull j downsampleStrategy) {
        return downsampleOptions(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public b e() {
        return fitCenterOptions();
    }

    @NonNull
    @CheckResult
    @Override
    public b d() {
        return centerCropOptions();
    }

    @NonNull
    @CheckResult
    @Override
    public b f() {
        return centerInsideOptions();
    }

    @NonNull
    @CheckResult
    @Override
    public b a(@NonNull Transformation transformation) {
        return transformOptions(transformation);
    }


    public GlideRequestOptions() {
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions sizeMultiplierOptions(
            @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions skipMemoryCacheOptions(
            boolean skip) {
        return (GlideRequestOptions) super.a(skip);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions diskCacheStrategyOptions(
            @NonNull h strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions priorityOptions(
            @NonNull i priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions placeholderOptions(
            @DrawableRes int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }


    @NonNull
    @CheckResult
    public final GlideRequestOptions errorOptions(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.b(resourceId);
    }



    @NonNull
    @CheckResult
    public final GlideRequestOptions onlyRetrieveFromCacheOptions(
            boolean flag) {
        return (GlideRequestOptions) super.b(flag);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions overrideOptions(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }


    @NonNull
    @CheckResult
    public final GlideRequestOptions signatureOptions(
            @NonNull Key signature) {
        return (GlideRequestOptions) super.b(signature);
    }


    @CheckResult
    public final GlideRequestOptions cloneOptions() {
        return (GlideRequestOptions) super.a();
    }


    @NonNull
    @CheckResult
    public final <T> GlideRequestOptions setOptions(
            @NonNull Option<T> option,
            @NonNull T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions decodeTypeOptions(
            @NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.b(resourceClass);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions downsampleOptions(
            @NonNull j downsampleStrategy) {
        return (GlideRequestOptions) super.a(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions centerCropOptions() {
        return (GlideRequestOptions) super.d();
    }


    @NonNull
    @CheckResult
    public final GlideRequestOptions fitCenterOptions() {
        return (GlideRequestOptions) super.e();
    }


    @NonNull
    @CheckResult
    public final GlideRequestOptions centerInsideOptions() {
        return (GlideRequestOptions) super.f();
    }




    @NonNull
    @CheckResult
    public final GlideRequestOptions transformOptions(
            @NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }


    @NonNull
    @CheckResult
    public final GlideRequestOptions applyOptions(
            @NonNull b requestOptions) {
        return (GlideRequestOptions) super.a(requestOptions);
    }

    @NonNull
    public final GlideRequestOptions optionalCenterCropOptions() {
        return (GlideRequestOptions) super.g();
    }

    @NonNull
    public final GlideRequestOptions optionalFitCenterOptions() {
        return (GlideRequestOptions) super.h();
    }

}
