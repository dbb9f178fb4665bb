package com.caldatia.funny.caldatia.module.live.activity.rtcwithfu

import android.app.Activity
import android.content.Intent
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.home.bean.LiveObject

/**
 * Live room with camera and beauty filter. isAnchor tells whether this side hosts the room.
 */
class FURenderToNV21ImageExampleActivity : BaseActivity() {

    companion object {
        const val TAG = "FURenderToNV21ImageExampleActivity"

        fun start(activity: Activity, liveObject: LiveObject, isAnchor: Boolean) {
            val intent = Intent(activity, FURenderToNV21ImageExampleActivity::class.java)
            intent.putExtra("LiveObject", liveObject)
            intent.putExtra("isAnchor", isAnchor)
            activity.startActivity(intent)
        }
    }
}
