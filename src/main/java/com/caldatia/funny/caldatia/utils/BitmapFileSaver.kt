/*
 * Saves a bitmap to a fixed file in the app folder, returning true once compress and flush run
 * without throwing; any exception is printed and yields false.
 */
package com.caldatia.funny.caldatia.utils

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapFileSaver {

    fun saveBitmapToFile(bitmap: Bitmap): Boolean {
        // Every call writes the same file, so each save replaces the previous one.
        val file = File(FileUtils.getAppFolder(), "crop_head.jpg")
        var outputStream: FileOutputStream? = null

        try {
            outputStream = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            outputStream.flush()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return false
    }
}
