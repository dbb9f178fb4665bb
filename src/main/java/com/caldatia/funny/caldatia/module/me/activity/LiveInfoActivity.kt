package com.caldatia.funny.caldatia.module.me.activity

import android.app.Activity
import android.content.Intent
import com.caldatia.funny.caldatia.module.base.BaseActivity

/**
 * 主播资料
 */
class LiveInfoActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, LiveInfoActivity::class.java))
        }
    }
}
