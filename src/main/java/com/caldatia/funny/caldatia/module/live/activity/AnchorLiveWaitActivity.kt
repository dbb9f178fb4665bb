package com.caldatia.funny.caldatia.module.live.activity

import android.os.Bundle
import android.widget.TextView
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.hotlive.echat.R

/**
 * The anchor's screen while waiting for a call; it closes once a call or a room is opened (the
 * invite dialog of BaseActivity does that).
 */
class AnchorLiveWaitActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call)
        ImageLoaderUtils.loadImage(this, AppConfig.personCenter.getUserHead(), findViewById<CircleImageView>(R.id.head))
        findViewById<TextView>(R.id.name).text = AppConfig.personCenter.getUserName()
        findViewById<TextView>(R.id.state).setText(R.string.waiting_for_calls)
        findViewById<TextView>(R.id.accept).visibility = android.view.View.GONE
        findViewById<TextView>(R.id.hang_up).setOnClickListener { finish() }
    }
}
