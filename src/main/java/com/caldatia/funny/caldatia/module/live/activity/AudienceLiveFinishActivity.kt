package com.caldatia.funny.caldatia.module.live.activity

import android.app.Activity
import android.content.Intent
import com.caldatia.funny.caldatia.module.base.BaseActivity

/**
 * What the audience sees when a live room has closed: the room, its anchor and the server's closing text.
 */
class AudienceLiveFinishActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity, room: String, anchorId: Int, closeMessage: String) {
            val intent = Intent(activity, AudienceLiveFinishActivity::class.java)
            intent.putExtra("room", room)
            intent.putExtra("anchorId", anchorId)
            intent.putExtra("closeMessage", closeMessage)
            activity.startActivity(intent)
        }
    }
}
