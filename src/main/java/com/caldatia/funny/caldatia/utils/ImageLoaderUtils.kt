/*
 * Shows an image URL in an ImageView through GlideApp, with three overloads that differ only in
 * what the Glide request is bound to: an Activity, a Fragment or a Context. Each checks the URL
 * first; when it is null or empty no request is made and a default head is set directly, picked
 * from the user's gender in AppConfig.personCenter.
 */
package com.caldatia.funny.caldatia.utils

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.widget.ImageView
import com.caldatia.funny.caldatia.GlideApp
import com.caldatia.funny.caldatia.common.AppConfig
import com.hotlive.echat.R
import java.lang.ref.SoftReference

/**
 * 图片加载工具类
 */
object ImageLoaderUtils {

    /**
     * A null or empty URL shows a default head instead of loading. The icon comes from
     * AppConfig.personCenter's gender: 1 picks the male icon, any other value the female one.
     */
    fun loadImage(activity: Activity,imageUrl:String?,imageView: ImageView){
        if (TextUtils.isEmpty(imageUrl)){
            if (AppConfig.personCenter.userSex==1){
                imageView.setImageResource(R.mipmap.icon_man_default_head)
            }else{
                imageView.setImageResource(R.mipmap.icon_women_default_head)
            }
        }else{
            // While loading, icon_image_load is shown, and icon_image_load_fail replaces it if the
            // load fails; the !! on imageUrl cannot throw because the empty check above rules out
            // null.
            GlideApp.with(SoftReference(activity).get()!!)
                    .loadString(imageUrl!!)
                    .placeholder(R.mipmap.icon_image_load)
                    .error(R.mipmap.icon_image_load_fail)
                    .into(imageView)
        }
    }

    /**
     * Same branches as the Activity overload, but the Glide request is bound to the Fragment; an
     * empty URL again gives the male head only when userSex is 1.
     */
    fun loadImage(fragment: Fragment,imageUrl:String?,imageView: ImageView){
        if (TextUtils.isEmpty(imageUrl)){
            if (AppConfig.personCenter.userSex==1){
                imageView.setImageResource(R.mipmap.icon_man_default_head)
            }else{
                imageView.setImageResource(R.mipmap.icon_women_default_head)
            }
        }else{
            GlideApp.with(SoftReference(fragment).get()!!)
                    .loadString(imageUrl!!)
                    .placeholder(R.mipmap.icon_image_load)
                    .error(R.mipmap.icon_image_load_fail)
                    .into(imageView)
        }
    }

    /**
     * Overload for callers holding only a Context; URL check, default heads, placeholder and error
     * images match the other two.
     */
    fun loadImage(context: Context,imageUrl:String?,imageView: ImageView){
        if (TextUtils.isEmpty(imageUrl)){
            if (AppConfig.personCenter.userSex==1){
                imageView.setImageResource(R.mipmap.icon_man_default_head)
            }else{
                imageView.setImageResource(R.mipmap.icon_women_default_head)
            }
        }else{
            GlideApp.with(SoftReference(context).get()!!)
                    .loadString(imageUrl!!)
                    .placeholder(R.mipmap.icon_image_load)
                    .error(R.mipmap.icon_image_load_fail)
                    .into(imageView)
        }
    }
}
