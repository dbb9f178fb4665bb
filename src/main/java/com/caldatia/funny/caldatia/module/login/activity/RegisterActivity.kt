package com.caldatia.funny.caldatia.module.login.activity

import android.app.Activity
import android.content.Intent
import com.caldatia.funny.caldatia.module.base.BaseActivity

/**
 * 注册 / 绑定账号页面
 */
class RegisterActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity, isRegister: Boolean, isBind: Boolean) {
            val intent = Intent(activity, RegisterActivity::class.java)
            intent.putExtra("isRegister", isRegister)
            intent.putExtra("isBind", isBind)
            activity.startActivity(intent)
        }
    }
}
