package com.caldatia.funny.caldatia.module.live.activity

import android.app.Activity
import android.content.Intent
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.home.bean.LiveObject
import com.caldatia.funny.caldatia.module.live.bean.AudienceObject

/**
 * One-to-one call screen. A LiveObject means this side calls the anchor; an AudienceObject means
 * an audience calls this side. channelID is the channel of the call.
 */
class CallActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity, liveObject: LiveObject?, audienceObject: AudienceObject?, channelUrl: String) {
            val intent = Intent(activity, CallActivity::class.java)
            intent.putExtra("LiveObject", liveObject)
            intent.putExtra("audience", audienceObject)
            intent.putExtra("channelID", channelUrl)
            activity.startActivity(intent)
        }
    }
}
