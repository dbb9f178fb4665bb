/*
 * Sends debug and error messages to Logcat only when AppConfig.debug was true at the moment this
 * object was first initialized.
 */
package com.caldatia.funny.caldatia.utils

import android.util.Log
import com.caldatia.funny.caldatia.common.AppConfig

/**
 * 如果是debug打印日志
 */
object LogUtils {
    private val isDebug = AppConfig.debug

    fun logDebug(tag:String,msg:String){
        if (isDebug)
            Log.d(tag,msg)
    }

    fun logError(tag:String,msg:String){
        if (isDebug)
            Log.e(tag,msg)
    }
}
