package com.caldatia.funny.caldatia.module.live.activity

import android.app.Activity
import android.content.Intent
import com.caldatia.funny.caldatia.module.base.BaseActivity

/**
 * Reports a user (an anchor) to the service.
 */
class FeedbackActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity, userId: Int) {
            val intent = Intent(activity, FeedbackActivity::class.java)
            intent.putExtra("userId", userId)
            activity.startActivity(intent)
        }
    }
}
