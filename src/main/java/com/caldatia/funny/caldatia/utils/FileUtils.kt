package com.caldatia.funny.caldatia.utils

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * The app's own folder on external storage and the files kept in it.
 */
object FileUtils {

    /**
     * The app folder, e.g. "/storage/emulated/0/echat". FileUriUtils shares files from it through
     * the FileProvider (res/xml/file_paths.xml).
     */
    val APP_FOLDER_PATH: String = Environment.getExternalStorageDirectory().absolutePath + File.separator + "echat"

    private const val CROP_HEAD_FILE = "crop_head.jpg"

    /**
     * Creates the folder when it is missing.
     */
    fun getAppFolder(): File {
        val folder = File(APP_FOLDER_PATH)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        return folder
    }

    /**
     * Where the crop screen writes the new head image, and where the upload reads it.
     */
    fun getCropHeadFile(context: Context): File {
        return File(getAppFolder(), CROP_HEAD_FILE)
    }
}
