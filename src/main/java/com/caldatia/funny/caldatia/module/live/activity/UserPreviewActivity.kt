package com.caldatia.funny.caldatia.module.live.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.main.bean.PlayVideoObject

/**
 * Video player. It returns RESULT_OK with the "videoUrl" PlayVideoObject and the "position" it was
 * started with, under getRequestCode().
 */
class UserPreviewActivity : BaseActivity() {

    companion object {
        const val TAG = "UserPreviewActivity"
        private const val requestCode = 1102

        fun getRequestCode(): Int {
            return requestCode
        }

        fun start(activity: Activity, options: Bundle?, playVideoObject: PlayVideoObject, position: Int) {
            val intent = Intent(activity, UserPreviewActivity::class.java)
            intent.putExtra("videoUrl", playVideoObject)
            intent.putExtra("position", position)
            activity.startActivityForResult(intent, requestCode, options)
        }
    }

    /**
     * Posted on EventBus when a share finished; status 1 is a success.
     */
    class ShareEvent(val status: Int) {
        private var platform: String = ""

        fun setPlatform(platform: String) {
            this.platform = platform
        }
    }
}
