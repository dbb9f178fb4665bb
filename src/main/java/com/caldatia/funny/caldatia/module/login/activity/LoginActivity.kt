package com.caldatia.funny.caldatia.module.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.caldatia.funny.caldatia.module.base.BaseActivity

/**
 * 登录页面
 */
class LoginActivity : BaseActivity() {

    companion object {
        /**
         * Opens the login screen from the activity, or, with no activity (AppConfig), from the
         * given context as a new task.
         */
        fun start(activity: Activity?, context: Context?) {
            if (activity != null) {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
            } else if (context != null) {
                val intent = Intent(context, LoginActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }
}
