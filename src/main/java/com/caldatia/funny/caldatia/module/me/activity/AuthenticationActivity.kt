package com.caldatia.funny.caldatia.module.me.activity

import android.app.Activity
import android.content.Intent
import com.caldatia.funny.caldatia.module.base.BaseActivity

/**
 * 主播认证
 */
class AuthenticationActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity, isAuditing: Boolean) {
            val intent = Intent(activity, AuthenticationActivity::class.java)
            intent.putExtra("isAuditing", isAuditing)
            activity.startActivity(intent)
        }
    }
}
