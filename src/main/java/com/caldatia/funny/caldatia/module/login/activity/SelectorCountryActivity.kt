package com.caldatia.funny.caldatia.module.login.activity

import android.app.Activity
import android.content.Intent
import com.caldatia.funny.caldatia.module.base.BaseActivity

/**
 * 选择国家页面
 */
class SelectorCountryActivity : BaseActivity() {

    companion object {
        private const val REQUEST_CODE = 1401

        fun getRequestCode(): Int = REQUEST_CODE

        fun open(activity: Activity) {
            activity.startActivityForResult(Intent(activity, SelectorCountryActivity::class.java), REQUEST_CODE)
        }
    }
}
