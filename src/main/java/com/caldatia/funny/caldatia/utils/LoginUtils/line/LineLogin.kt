/*
 * Opens the LINE SDK login screen from the given activity; the result returns to that activity's
 * onActivityResult under the caller's request code.
 */
package com.caldatia.funny.caldatia.utils.LoginUtils.line

import android.app.Activity
import java.lang.ref.SoftReference

object LineLogin {

    fun startLogin(activity: Activity, requestCode: Int) {
        val activitySoftReference = SoftReference(activity)
        val intent = com.linecorp.linesdk.auth.LineLoginApi.getLoginIntent(activitySoftReference.get()!!, "YOUR_LINE_CHANNEL_ID")
        activitySoftReference.get()!!.startActivityForResult(intent, requestCode)
    }

}
