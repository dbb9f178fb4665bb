package com.caldatia.funny.caldatia.module.messages.activitys

import android.app.Activity
import android.content.Intent
import com.caldatia.funny.caldatia.module.base.BaseActivity

/**
 * Notice list (like, comment, gift) of a public group channel. The channel itself arrives by a
 * sticky EventBus post.
 */
class PublicGroupChannelMessageActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity, channelName: String) {
            val intent = Intent(activity, PublicGroupChannelMessageActivity::class.java)
            intent.putExtra("channelName", channelName)
            activity.startActivity(intent)
        }
    }
}
