package com.caldatia.funny.caldatia.module.live.activity

import android.app.Activity
import android.content.Intent
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.live.bean.AnchorTagObject

/**
 * Adds impression tags to an anchor; tags holds the ones the anchor already has.
 */
class ImpressionActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity, anchorId: Int, tags: ArrayList<AnchorTagObject>, type: Int) {
            val intent = Intent(activity, ImpressionActivity::class.java)
            intent.putExtra("anchorId", anchorId)
            intent.putExtra("tags", tags)
            intent.putExtra("type", type)
            activity.startActivity(intent)
        }
    }
}
