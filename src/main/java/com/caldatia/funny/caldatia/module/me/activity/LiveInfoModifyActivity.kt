package com.caldatia.funny.caldatia.module.me.activity

import android.app.Activity
import android.content.Intent
import com.caldatia.funny.caldatia.module.base.BaseActivity

/**
 * 修改主播资料
 */
class LiveInfoModifyActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity, everydayImg: String, liveUrl: String) {
            val intent = Intent(activity, LiveInfoModifyActivity::class.java)
            intent.putExtra("everydayImg", everydayImg)
            intent.putExtra("liveUrl", liveUrl)
            activity.startActivity(intent)
        }
    }
}
