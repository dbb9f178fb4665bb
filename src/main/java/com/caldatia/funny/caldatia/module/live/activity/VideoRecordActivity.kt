package com.caldatia.funny.caldatia.module.live.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.main.activity.MainActivity
import com.caldatia.funny.caldatia.module.messaging.ApiRequest
import com.caldatia.funny.caldatia.utils.FileUtils
import com.caldatia.funny.caldatia.utils.ImagePickerHelper
import com.caldatia.funny.caldatia.utils.PermissionUtils
import com.hotlive.echat.R
import java.io.File

/**
 * Records a short video to upload, or picks one; isPrivate marks it for the private list. The video
 * is queued in AppConfig.apiRequests for the main screen's HomeFragment, which uploads it.
 */
class VideoRecordActivity : BaseActivity() {

    companion object {
        private const val RECORD_REQUEST_CODE = 1201
        private const val PICK_REQUEST_CODE = 1202

        fun start(activity: BaseActivity, isPrivate: Boolean) {
            val intent = Intent(activity, VideoRecordActivity::class.java)
            intent.putExtra("isPrivate", isPrivate)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_record)
        findViewById<View>(R.id.back).setOnClickListener { finish() }
        findViewById<View>(R.id.record).setOnClickListener {
            if (PermissionUtils.checkCameraStorageAudioPermission(this)) {
                startActivityForResult(Intent(MediaStore.ACTION_VIDEO_CAPTURE), RECORD_REQUEST_CODE)
            }
        }
        findViewById<View>(R.id.pick).setOnClickListener {
            ImagePickerHelper.startGetContent("video/*", this, PICK_REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != RECORD_REQUEST_CODE && requestCode != PICK_REQUEST_CODE) return
        if (resultCode != Activity.RESULT_OK || data?.data == null) return
        val path = ImagePickerHelper.getImagePath(data, this) ?: return
        // The first frame is the cover; a video whose frame can't be read goes without one.
        var coverPath: String? = null
        ImagePickerHelper.extractVideoFrame(path) { saved, _, _ ->
            if (saved) coverPath = FileUtils.getCropHeadFile(this).path
        }
        // Fields in HomeFragment.uploadVideo's order: file, cover, private flag, description.
        val upload = ApiRequest(ApiRequest.uploadVideoFunctionId)
        upload.body = path
        upload.header = coverPath
        upload.isEnabled = intent.getBooleanExtra("isPrivate", false)
        upload.path = findViewById<EditText>(R.id.description).text.toString()
        AppConfig.apiRequests[File(path).absolutePath] = upload
        // A new main screen, whose HomeFragment resumes the queued uploads as it loads.
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }
}
