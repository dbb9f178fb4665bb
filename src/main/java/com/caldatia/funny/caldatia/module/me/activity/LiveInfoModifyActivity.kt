package com.caldatia.funny.caldatia.module.me.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.hotlive.echat.R

/**
 * 修改主播资料：a certified anchor's application, showing the photo and video on file; a new photo or
 * a new video is sent for review again.
 */
class LiveInfoModifyActivity : LiveInfoActivity() {

    companion object {
        fun start(activity: Activity, everydayImg: String, liveUrl: String) {
            val intent = Intent(activity, LiveInfoModifyActivity::class.java)
            intent.putExtra("everydayImg", everydayImg)
            intent.putExtra("liveUrl", liveUrl)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_title).setText(R.string.me_modify_live_info)
        ImageLoaderUtils.loadImage(this, intent.getStringExtra("everydayImg"), imgEveryday)
        tvVideo.text = intent.getStringExtra("liveUrl")
    }

    override fun isReady(): Boolean = imageFile != null || videoFile != null
}
