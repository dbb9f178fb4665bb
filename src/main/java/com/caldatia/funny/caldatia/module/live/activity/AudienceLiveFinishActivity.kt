/*
 * start passes the room, the anchor id and the closing text as extras, and onCreate reads them
 * back by the same keys. Submit posts the rating and closes the screen on success; reset closes it
 * without rating.
 */
package com.caldatia.funny.caldatia.module.live.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RatingBar
import android.widget.TextView
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.live.api.LiveApi
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R

/**
 * What the audience sees when a live room has closed: the server's closing text, and the stars the
 * audience gives the anchor.
 */
class AudienceLiveFinishActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity, room: String, anchorId: Int, closeMessage: String) {
            val intent = Intent(activity, AudienceLiveFinishActivity::class.java)
            intent.putExtra("room", room)
            intent.putExtra("anchorId", anchorId)
            intent.putExtra("closeMessage", closeMessage)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audience_live_finish)
        findViewById<TextView>(R.id.message).text = intent.getStringExtra("closeMessage")
        val rating = findViewById<RatingBar>(R.id.rating)
        findViewById<TextView>(R.id.submit).setOnClickListener {
            // toInt() drops the fraction, so 3.5 stars sends 3; a missing anchorId extra sends 0.
            LiveApi.evaluateUser(intent.getStringExtra("room"), intent.getIntExtra("anchorId", 0), rating.rating.toInt(),
                    object : ApiCallback<Boolean>() {
                        override fun onSuccess(data: Boolean) {
                            ToastUtils.showLongToast(getString(R.string.evaluate_success))
                            // Closes only from the success callback, so the screen stays open
                            // while the request runs.
                            finish()
                        }
                    })
        }
        // Leaves without sending a rating.
        findViewById<TextView>(R.id.reset).setOnClickListener { finish() }
    }
}
