/*
 * Builds a Uri for a File, choosing the form by Android version.
 */
package com.caldatia.funny.caldatia.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import java.io.File

/**
 * 文件的Uri的真实路径返回工具类
 */
object FileUriUtils {
    fun getFileUri(context: Context, file: File):Uri{
        // From Android N on, a content Uri from FileProvider is returned; older versions get a
        // plain file Uri.
        return if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            getFileProviderUri(context,file)
        }else{
            Uri.fromFile(file)
        }
    }

    private fun getFileProviderUri(context: Context,file:File):Uri{
        // FileProvider throws IllegalArgumentException when the file lies outside the paths
        // configured for this authority.
        return FileProvider.getUriForFile(context,"com.hotlive.echat.fileprovider",file)
    }
}
