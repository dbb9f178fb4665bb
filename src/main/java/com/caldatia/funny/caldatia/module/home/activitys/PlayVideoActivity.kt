package com.caldatia.funny.caldatia.module.home.activitys

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.caldatia.funny.caldatia.module.live.activity.UserPreviewActivity
import com.caldatia.funny.caldatia.module.main.bean.PlayVideoObject

/**
 * The video player as the home feed opens it: UserPreviewActivity, started from the feed's fragment,
 * so that the result comes back to the fragment under UserPreviewActivity.getRequestCode().
 */
class PlayVideoActivity : UserPreviewActivity() {

    companion object {
        const val TAG = "PlayVideoActivity"

        fun start(fragment: Fragment, options: Bundle?, playVideoObject: PlayVideoObject, position: Int) {
            val intent = Intent(fragment.activity, PlayVideoActivity::class.java)
            intent.putExtra("videoUrl", playVideoObject)
            intent.putExtra("position", position)
            fragment.startActivityForResult(intent, UserPreviewActivity.getRequestCode(), options)
        }
    }
}
