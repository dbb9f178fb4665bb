package com.caldatia.funny.caldatia.utils

import android.content.Context
import android.content.res.Resources

/**
 * dp to px conversion and the display size, both from the context's display metrics.
 */
object DensityUtils {

    /**
     * Rounds to the nearest pixel, e.g. 10dp at a density of 2.75 gives 28px. A null context falls
     * back to the system resources, which have the same display density.
     */
    fun dp2px(context: Context?, dpValue: Float): Int {
        val scale = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * The display width in px, in the current orientation.
     */
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    /**
     * The display height in px, in the current orientation.
     */
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }
}
