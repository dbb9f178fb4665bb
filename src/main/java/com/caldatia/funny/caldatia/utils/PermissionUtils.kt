/*
 * Wraps Android runtime permission checks for storage, camera and audio groups. Each check method
 * returns true at once below Android 6.0 (API 23), or when every permission in its group is
 * granted; otherwise it starts a request for the whole group under a fixed request code and
 * returns false. The user's answer arrives later in the Activity's onRequestPermissionsResult,
 * where callers compare the code with the public getters. A Context that is not an Activity makes
 * the request step throw ClassCastException.
 */
package com.caldatia.funny.caldatia.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

object PermissionUtils {


    /************************************权限请求ID***********************************/
    private val REQUEST_CAMERA = 1001
    /**
     * Request codes are distinct so the result callback can tell which group was asked for.
     */
    private val REQUEST_STORAGE = 1002
    private val REQUEST_CODE_1003 = 1003
    private val REQUEST_CODE_1004 = 1004
    private val REQUEST_CODE_1005 = 1005
    private val REQUEST_RECORD_CAMERA = 1006    //用于获取录制视频权限（CAMERA、RECORD_AUDIO）
    private val REQUEST_CAMERA_STORAGE = 1007    //用于获取写以及相机权限（CAMERA、WRITE_EXTERNAL_STORAGE）
    private val REQUEST_CAMERA_STORAGE_RECORD = 1008    //用于获取写以及相机权限（CAMERA、WRITE_EXTERNAL_STORAGE、RECORD_AUDIO）


    /**
     * Read-only accessors let screens match requestCode in onRequestPermissionsResult without
     * seeing the private constants.
     */
    val storageRequestCode: Int
        get() = REQUEST_STORAGE

    val recordCameraRequestCode: Int
        get() = REQUEST_RECORD_CAMERA

    val cameraStorageRequestCode: Int
        get() = REQUEST_CAMERA_STORAGE

    val cameraStorageRecordRequestCode: Int
        get() = REQUEST_CAMERA_STORAGE_RECORD


    /************************************权限请求****************************************/
    private val STORAGE_PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * Order inside these arrays matters: the check methods read entries by index, e.g.
     * CAMERA_AUDIO_PERMISSIONS[1] is RECORD_AUDIO.
     */
    private val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    private val CAMERA_AUDIO_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    private val AUDIO_STORAGE_PERMISSIONS = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private val AUDIO_PERMISSIONS = arrayOf(Manifest.permission.RECORD_AUDIO)
    private val OVERLAY_PERMISSIONS = arrayOf(Manifest.permission.SYSTEM_ALERT_WINDOW)
    private val CAMERA_STORAGE_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private val CAMERA_STORAGE_AUDIO_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)


    /** 6.0 以上SD 读写权限  */
    fun checkStoragePermission(context: Context): Boolean {
        //实现Android 6.0的运行时权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val storageState = ContextCompat.checkSelfPermission(context, STORAGE_PERMISSIONS[0])
            if (storageState != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                LogUtils.logError("获取权限", "isStorageWritePermission")
                // requestPermissions only shows the system prompt and does not wait, so false here
                // means the answer is pending, not that it was denied.
                ActivityCompat.requestPermissions(context as Activity, STORAGE_PERMISSIONS, REQUEST_STORAGE)
                return false
            }
        }
        // Below API 23 permissions are granted at install time, so no check is made.
        return true
    }


    fun checkRecordAudioAndCameraPermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val cameraState = ContextCompat.checkSelfPermission(context, CAMERA_AUDIO_PERMISSIONS[0])
            val audioState = ContextCompat.checkSelfPermission(context, CAMERA_AUDIO_PERMISSIONS[1])

            // One missing permission is enough to request both camera and audio again, under code
            // 1006.
            if (cameraState != PackageManager.PERMISSION_GRANTED || audioState != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                LogUtils.logError("获取权限", "isRecordAudioAndCameraPermission")
                ActivityCompat.requestPermissions(context as Activity, CAMERA_AUDIO_PERMISSIONS, REQUEST_RECORD_CAMERA)
                return false
            }
        }
        return true
    }


    /** 6.0 以上相机权限  */
    fun checkCameraPermission(context: Context): Boolean {

        //实现Android 6.0的运行时权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val cameraState = ContextCompat.checkSelfPermission(context, CAMERA_PERMISSIONS[0])
            if (cameraState != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                LogUtils.logError("获取权限", "isCameraPermission")
                // The camera-only request uses code 1001.
                ActivityCompat.requestPermissions(context as Activity, CAMERA_PERMISSIONS, REQUEST_CAMERA)
                return false
            }
        }
        return true
    }


    /** 6.0 以上相机和写SD 读写权限  */
    fun checkCameraAndStoragePermission(context: Context): Boolean {

        //实现Android 6.0的运行时权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val cameraState = ContextCompat.checkSelfPermission(context, CAMERA_STORAGE_PERMISSIONS[0])
            val storageState = ContextCompat.checkSelfPermission(context, CAMERA_STORAGE_PERMISSIONS[1])
            // Both CAMERA and WRITE_EXTERNAL_STORAGE must be granted; otherwise both are requested
            // under code 1007.
            if (cameraState != PackageManager.PERMISSION_GRANTED || storageState != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                LogUtils.logError("获取权限", "isCameraAndWriteExternalStoragePermission")
                ActivityCompat.requestPermissions(context as Activity, CAMERA_STORAGE_PERMISSIONS, REQUEST_CAMERA_STORAGE)
                return false
            }
        }
        return true
    }

    fun checkCameraStorageAudioPermission(context: Context): Boolean {

        //实现Android 6.0的运行时权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val cameraState = ContextCompat.checkSelfPermission(context, CAMERA_STORAGE_AUDIO_PERMISSIONS[0])
            val storageState = ContextCompat.checkSelfPermission(context, CAMERA_STORAGE_AUDIO_PERMISSIONS[1])
            val audioState = ContextCompat.checkSelfPermission(context, CAMERA_STORAGE_AUDIO_PERMISSIONS[2])

            // All three of camera, storage and audio must be granted; otherwise the whole group is
            // requested under code 1008.
            if (cameraState != PackageManager.PERMISSION_GRANTED || storageState != PackageManager.PERMISSION_GRANTED || audioState != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                LogUtils.logError("获取权限", "isCameraAndWriteExternalStoragePermission")
                ActivityCompat.requestPermissions(context as Activity, CAMERA_STORAGE_AUDIO_PERMISSIONS, REQUEST_CAMERA_STORAGE_RECORD)
                return false
            }
        }
        return true
    }


}
