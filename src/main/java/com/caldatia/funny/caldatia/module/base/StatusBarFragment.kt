/*
 * Fragment base that sizes a given view to full width and the status bar's height, read from the
 * system dimen.
 */
package com.caldatia.funny.caldatia.module.base

import android.content.Context
import android.os.Build
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup

open class StatusBarFragment : Fragment() {

    protected fun applyStatusBarHeight(view: View) {
        // Below Lollipop the view keeps its layout; the view must already have layout params,
        // which are changed and set back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val activity = getActivity()
            // The !! throws if getActivity() returns null.
            val statusBarHeight = getStatusBarHeight(activity!!)
            val params = view.layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = statusBarHeight
            view.layoutParams = params
        }

    }

    /**
     * Returns 0 when the system status_bar_height dimen is not found.
     */
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier gives 0 when the dimen is missing, so this check keeps the default of 0.
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

}
