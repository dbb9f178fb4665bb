package com.caldatia.funny.caldatia.module.home.activitys

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.main.bean.PlayVideoObject

/**
 * Video player opened from the home feed. It returns RESULT_OK with the "videoUrl" PlayVideoObject
 * and the "position" it was started with, under getRequestCode().
 */
class PlayVideoActivity : BaseActivity() {

    companion object {
        const val TAG = "PlayVideoActivity"
        private const val requestCode = 1101

        fun getRequestCode(): Int {
            return requestCode
        }

        /**
         * Started from the fragment, so the result comes back to its onActivityResult.
         */
        fun start(fragment: Fragment, options: Bundle?, playVideoObject: PlayVideoObject, position: Int) {
            val intent = Intent(fragment.activity, PlayVideoActivity::class.java)
            intent.putExtra("videoUrl", playVideoObject)
            intent.putExtra("position", position)
            fragment.startActivityForResult(intent, requestCode, options)
        }
    }
}
