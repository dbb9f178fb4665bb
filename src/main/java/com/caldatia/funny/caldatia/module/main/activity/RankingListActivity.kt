package com.caldatia.funny.caldatia.module.main.activity

import android.app.Activity
import android.content.Intent
import com.caldatia.funny.caldatia.module.base.BaseActivity

/**
 * 排行榜
 */
class RankingListActivity : BaseActivity() {

    companion object {
        const val TAG = "RankingListActivity"

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, RankingListActivity::class.java))
        }
    }
}
