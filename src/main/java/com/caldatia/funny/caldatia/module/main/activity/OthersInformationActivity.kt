package com.caldatia.funny.caldatia.module.main.activity

import android.content.Context
import android.content.Intent
import com.caldatia.funny.caldatia.module.base.BaseActivity

/**
 * 他人资料页
 */
class OthersInformationActivity : BaseActivity() {

    companion object {
        const val TAG = "OthersInformationActivity"

        /**
         * Opens the profile of the user with this id.
         */
        fun start(context: Context, userId: Int) {
            val intent = Intent(context, OthersInformationActivity::class.java)
            intent.putExtra("userId", userId)
            context.startActivity(intent)
        }
    }
}
