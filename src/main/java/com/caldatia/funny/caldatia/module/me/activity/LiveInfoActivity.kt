/*
 * Collects an anchor application, made of a photo and a video chosen through system pickers plus a
 * typed description, and uploads them together. Clicks go through onClick, and a picker opens only
 * after the storage permission check passes. Results come back through onActivityResult, which
 * keeps the chosen file and previews it. submit checks isReady, shows a loading dialog and
 * uploads, then either opens AuthenticationActivity and closes on code 1000 or shows the mapped
 * error. The class is open and its views, files and isReady are protected, so a subclass can reuse
 * the flow with its own readiness rule.
 */
package com.caldatia.funny.caldatia.module.me.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.me.adapter.TipAdapter
import com.caldatia.funny.caldatia.module.me.bean.TagGroup
import com.caldatia.funny.caldatia.retrofits.ApiResponse
import com.caldatia.funny.caldatia.retrofits.observer.ProgressObserver
import com.caldatia.funny.caldatia.retrofits.upload.FileUploader
import com.caldatia.funny.caldatia.utils.DialogUtils
import com.caldatia.funny.caldatia.utils.ErrorTextUtils
import com.caldatia.funny.caldatia.utils.ImagePickerHelper
import com.caldatia.funny.caldatia.utils.PermissionUtils
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R
import java.io.File

/**
 * 主播资料：the application to be an anchor. Under the tips, the user picks a daily photo and an
 * introduction video; submitting uploads both (the live room's everyday_img and live_url), and the
 * application then waits for review.
 */
open class LiveInfoActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Request code for the video picker, kept distinct from ImagePickerHelper.pickRequestCode
         * so onActivityResult can tell which picker returned.
         */
        private const val VIDEO_REQUEST_CODE = 1201

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, LiveInfoActivity::class.java))
        }
    }

    protected lateinit var imgEveryday: ImageView
    protected lateinit var tvVideo: TextView
    private lateinit var edtDescription: EditText
    /**
     * Null until a pick succeeds; isReady reads these two fields to decide whether submit may
     * upload.
     */
    protected var imageFile: File? = null
    protected var videoFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_info)
        setTransparentStatusBar()
        applyStatusBarHeight(findViewById(R.id.view))
        findViewById<TextView>(R.id.tv_title).setText(R.string.me_live_info)
        imgEveryday = findViewById(R.id.img_everyday)
        tvVideo = findViewById(R.id.tv_video)
        edtDescription = findViewById(R.id.edt_description)
        // All four click targets share this activity as listener, and onClick tells them apart by
        // view id.
        for (id in listOf(R.id.img_back, R.id.ly_image, R.id.ly_video, R.id.btn_submit)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        // Labels and tip arrays are paired by index, so the label array may hold at most two
        // entries, or tipArrays[i] throws IndexOutOfBoundsException.
        val labels = resources.getStringArray(R.array.me_tip_labels)
        val tipArrays = listOf(R.array.me_tips_apply, R.array.me_tips_income)
        val groups = labels.mapIndexed { i, label ->
            TagGroup().apply {
                this.label = label
                this.tags = resources.getStringArray(tipArrays[i]).toList()
            }
        }
        findViewById<ExpandableListView>(R.id.el_tips).setAdapter(TipAdapter(this, groups))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> finish()
            // When the check returns false no picker opens here, and the tap has to be made again.
            R.id.ly_image -> if (PermissionUtils.checkStoragePermission(this)) {
                ImagePickerHelper.startPickImage(this)
            }
            R.id.ly_video -> if (PermissionUtils.checkStoragePermission(this)) {
                ImagePickerHelper.startGetContent("video/*", this, VIDEO_REQUEST_CODE)
            }
            R.id.btn_submit -> submit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a missing intent returns early and leaves any earlier choice in
        // place.
        if (resultCode != RESULT_OK || data == null) {
            return
        }
        // One path helper serves both pickers; a null path also returns early and keeps the
        // earlier choice.
        val path = ImagePickerHelper.getImagePath(data, this) ?: return
        if (requestCode == ImagePickerHelper.pickRequestCode) {
            imageFile = File(path)
            imgEveryday.setImageBitmap(BitmapFactory.decodeFile(path))
        } else if (requestCode == VIDEO_REQUEST_CODE) {
            videoFile = File(path)
            tvVideo.text = videoFile!!.name
        }
    }

    /** A first application needs both the photo and the video. */
    protected open fun isReady(): Boolean = imageFile != null && videoFile != null

    private fun submit() {
        if (!isReady()) {
            ToastUtils.showLongToast(getString(R.string.me_choose_image_and_video))
            return
        }
        val dialog = DialogUtils.loadingDialog(this, getString(R.string.loading), false)
        dialog.show()
        // The video goes first and the image second. Either may be null when a subclass's isReady
        // allows it. The description is trimmed of surrounding spaces.
        FileUploader.getInstance().uploadFile(videoFile, imageFile, false, edtDescription.text.toString().trim(),
            object : ProgressObserver<ApiResponse<Any>>() {
                override fun onUploadStart() {
                }

                override fun onProgress(progress: Int, max: Int) {
                }

                override fun onSuccess(t: ApiResponse<Any>) {
                    // The dialog is dismissed in both onSuccess and onFailure, so every upload
                    // outcome closes it.
                    DialogUtils.dismissIfShowing(dialog)
                    // 1000 is the success code here; any other code is turned into text by
                    // ErrorTextUtils.
                    if (t.code == 1000) {
                        ToastUtils.showLongToast(getString(R.string.me_application_submitted))
                        AuthenticationActivity.start(this@LiveInfoActivity, true)
                        finish()
                    } else {
                        ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(t.code, this@LiveInfoActivity))
                    }
                }

                override fun onFailure(throwable: Throwable) {
                    DialogUtils.dismissIfShowing(dialog)
                    ToastUtils.showLongToast(getString(R.string.upload_fail))
                }
            })
    }
}
