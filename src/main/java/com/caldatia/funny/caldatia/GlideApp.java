/*
 * Returns Glide.with for a Context, an Activity or a support Fragment, cast to GlideRequests. Each
 * cast holds only while Glide's request manager factory builds GlideRequests.
 */
package com.caldatia.funny.caldatia;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;

public final class GlideApp {

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }


    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return ((GlideRequests) Glide.with(activity));
    }


    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return  ((GlideRequests) Glide.with(fragment));
    }

}
