/*
 * Shows short or long toasts through one shared Toast built on the application context, so each
 * new message replaces the text of the current one.
 */
package com.caldatia.funny.caldatia.utils

import android.widget.Toast
import com.caldatia.funny.caldatia.MyApp

object ToastUtils {

    private var toast: Toast? = null

    fun showShortToast(message: String) {
        if (toast == null) {
            toast = Toast.makeText(MyApp.context, message, Toast.LENGTH_SHORT)
        }
        // The duration is reset on each call because the other method may have built the shared
        // toast.
        toast!!.duration = Toast.LENGTH_SHORT
        toast!!.setText(message)
        toast!!.show()
    }

    fun showLongToast(message: String) {
        if (toast == null) {
            toast = Toast.makeText(MyApp.context, message, Toast.LENGTH_LONG)
        }
        toast!!.duration = Toast.LENGTH_LONG
        toast!!.setText(message)
        toast!!.show()
    }

}
