package com.caldatia.funny.caldatia.module.messages.activitys

import android.app.Activity
import android.content.Intent
import com.caldatia.funny.caldatia.module.base.BaseActivity

/**
 * One-to-one chat screen of a group channel. The channel itself arrives by a sticky EventBus post.
 */
class PrivateGroupChannelMessageActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity, channelName: String) {
            val intent = Intent(activity, PrivateGroupChannelMessageActivity::class.java)
            intent.putExtra("channelName", channelName)
            activity.startActivity(intent)
        }
    }
}
