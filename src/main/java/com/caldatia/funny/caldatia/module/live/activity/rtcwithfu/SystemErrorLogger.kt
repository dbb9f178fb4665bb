/*
 * Runnable holding a FaceUnity error code; each run logs that code and the library's text for it
 * at error level under the activity's TAG.
 */
package com.caldatia.funny.caldatia.module.live.activity.rtcwithfu

import android.util.Log
import com.faceunity.wrapper.faceunity

/**
 * Logs a FaceUnity system error.
 */
internal class SystemErrorLogger constructor(private val errorCode: Int) : Runnable {
    override fun run() {

        Log.e(FURenderToNV21ImageExampleActivity.TAG, "system error $errorCode ${faceunity.fuGetSystemErrorString(errorCode)}")
    }

}
