package com.caldatia.funny.caldatia.module.live.activity

import android.content.Intent
import com.caldatia.funny.caldatia.module.base.BaseActivity

/**
 * Records a short video to upload; isPrivate marks it for the private list.
 */
class VideoRecordActivity : BaseActivity() {

    companion object {
        fun start(activity: BaseActivity, isPrivate: Boolean) {
            val intent = Intent(activity, VideoRecordActivity::class.java)
            intent.putExtra("isPrivate", isPrivate)
            activity.startActivity(intent)
        }
    }
}
