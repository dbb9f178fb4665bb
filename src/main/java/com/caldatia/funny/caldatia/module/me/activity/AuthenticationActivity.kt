/*
 * Shows the state of the user's anchor application, taken from the isAuditing extra. While it is
 * under review the apply button is hidden. When it was refused, the button opens LiveInfoActivity
 * and closes this screen.
 */
package com.caldatia.funny.caldatia.module.me.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.hotlive.echat.R

/**
 * 主播认证：the state of the anchor application, under review (isAuditing) or refused; a refused
 * user can apply again.
 */
class AuthenticationActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity, isAuditing: Boolean) {
            val intent = Intent(activity, AuthenticationActivity::class.java)
            intent.putExtra("isAuditing", isAuditing)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authentication)
        setTransparentStatusBar()
        applyStatusBarHeight(findViewById(R.id.view))
        findViewById<TextView>(R.id.tv_title).setText(R.string.main_me_live_info)
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        // A missing extra defaults to true, so the screen shows the under-review state.
        val isAuditing = intent.getBooleanExtra("isAuditing", true)
        findViewById<TextView>(R.id.tv_status).setText(if (isAuditing) R.string.me_auditing else R.string.certification_failed)
        val applyButton = findViewById<View>(R.id.btn_apply)
        applyButton.visibility = if (isAuditing) View.GONE else View.VISIBLE
        applyButton.setOnClickListener {
            LiveInfoActivity.start(this)
            // This screen finishes after opening the form, so leaving the form does not return to
            // this status page.
            finish()
        }
    }
}
