package com.caldatia.funny.caldatia;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;

public final class GlideHelper {

    @NonNull
    public static GlideRequestManager with(@NonNull Context context) {
        return (GlideRequestManager) Glide.with(context);
    }


    @NonNull
    public static GlideRequestManager with(@NonNull Activity activity) {
        return ((GlideRequestManager) Glide.with(activity));
    }


    @NonNull
    public static GlideRequestManager with(@NonNull Fragment fragment) {
        return  ((GlideRequestManager) Glide.with(fragment));
    }

}
