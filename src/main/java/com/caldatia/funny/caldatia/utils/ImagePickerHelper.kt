/*
 * Starts camera, crop, image-pick and get-content screens for a result, and turns the returned
 * data into file paths or a video frame. The public request codes come back to the calling
 * activity in onActivityResult, so it can tell these screens apart. getImagePath relies on
 * queryDataColumn to read the _data column from content URIs, and extractVideoFrame saves its
 * frame through BitmapFileSaver.
 */
package com.caldatia.funny.caldatia.utils

import android.annotation.TargetApi
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore
import java.io.File
import java.lang.ref.SoftReference

object ImagePickerHelper {

    private const val REQUEST_CODE_RESERVED = 1101

    /**
     * The request codes the camera, crop and pick screens below are started with.
     */
    val cameraRequestCode: Int = 1102

    val cropRequestCode: Int = 1103

    val pickRequestCode: Int = 1104

    fun startCameraCapture(activity: Activity, file: File) {
        val activityReference = SoftReference(activity)
        Intent("android.media.action.IMAGE_CAPTURE").apply {
            // The capture app writes the photo to this file's URI, so the result intent need not
            // carry the image.
            putExtra("output", FileUriUtils.getFileUri(activity, file))
            activityReference.get()!!.startActivityForResult(this, cameraRequestCode)
        }
    }

    fun startCropImage(uri: Uri, activity: Activity) {
        val activityReference = SoftReference(activity)
        Intent("com.android.camera.action.CROP").apply {
            // From Android N on, these flags give the crop app read and write access to the URI.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
            setDataAndType(uri, "image/*")
            putExtra("crop", "true")
            putExtra("aspectX", 1)
            putExtra("aspectY", 1)
            putExtra("scale", true)
            val cropUri = Uri.fromFile(FileUtils.getCropHeadFile(activity))
            // With return-data false, the cropped image does not come back in the result intent;
            // it is written to cropUri, the crop head file.
            putExtra("return-data", false)
            putExtra("output", cropUri)
            putExtra("outputFormat", android.graphics.Bitmap.CompressFormat.JPEG.toString())
            putExtra("noFaceDetection", true)
            activityReference.get()!!.startActivityForResult(this, cropRequestCode)
        }

    }

    fun startPickImage(activity: Activity) {
        val activityReference = SoftReference(activity)
        Intent("android.intent.action.PICK").apply {
            type = "image/*"
            activityReference.get()!!.startActivityForResult(this, pickRequestCode)
        }
    }

    /**
     * Resolves the URI in a pick result to a file path. Media documents are looked up in
     * MediaStore images by id, download documents by their numeric id under public downloads,
     * other content URIs directly, and file URIs by their path; anything else gives null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun getImagePath(data: Intent, activity: Activity): String? {
        val activityReference = SoftReference(activity)
        var filePath: String? = null
        val uri = data.data
        if (DocumentsContract.isDocumentUri(activityReference.get(), uri)) {
            val documentId = DocumentsContract.getDocumentId(uri)
            if ("com.android.providers.media.documents" == uri!!.authority) {
                // For a document id like image:42 this gives [image, 42] and the selection _id=42;
                // an id without a colon makes splitId[1] throw.
                val splitId = documentId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val selection = "_id=" + splitId[1]
                filePath = queryDataColumn(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, activityReference.get()!!)
            } else if ("com.android.providers.downloads.documents" == uri.authority) {
                val contentUri = Uri.parse("content://downloads/public_downloads")
                // A non-numeric document id makes Long.valueOf throw NumberFormatException.
                val newUri = ContentUris.withAppendedId(contentUri, java.lang.Long.valueOf(documentId)!!)
                filePath = queryDataColumn(newUri,  null, activityReference.get()!!)
            }
        } else if ("content".equals(uri!!.scheme, ignoreCase = true)) {
            filePath = queryDataColumn(uri,  null, activityReference.get()!!)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            filePath = uri.path
        }
        return filePath
    }

    /**
     * Returns the _data value of the first row, or null when the query gives no cursor or no rows.
     */
    fun queryDataColumn(uri: Uri, selection: String?, activity: Activity): String? {
        val activityReference = SoftReference(activity)
        var imagePath: String? = null
        val cursor = activityReference.get()!!.contentResolver.query(uri, null, selection, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndex("_data")
                imagePath = cursor.getString(columnIndex)
            }
            cursor.close()
        }
        return imagePath
    }

    /**
     * On KitKat and later the type stays broad and EXTRA_MIME_TYPES narrows it to fileType; older
     * versions filter on fileType directly. The caller's requestCode comes back with the result.
     */
    fun startGetContent(fileType: String, activity: Activity, requestCode: Int) {
        val activityReference = SoftReference(activity)
        Intent().apply {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                type = "*/*"
                putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(fileType))
            } else {
                type = fileType
            }
            action = Intent.ACTION_GET_CONTENT
            val chooser = Intent.createChooser(this, "Select Media")
            activityReference.get()!!.startActivityForResult(chooser, requestCode)
        }
    }

    /**
     * Grabs a frame through frameAtTime, reads the duration in milliseconds and saves the frame,
     * then calls the listener with the save result, the frame and the duration. A missing frame or
     * duration throws inside the try, so the listener is not called; the retriever is released
     * either way.
     */
    fun extractVideoFrame(videoPath: String, listener: (Boolean, Bitmap, Long) -> Unit) {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(videoPath)
            val bitmap = retriever.frameAtTime
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val result = BitmapFileSaver.saveBitmapToFile(bitmap)
            listener.invoke(result, bitmap, duration.toLong())
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
    }
}
