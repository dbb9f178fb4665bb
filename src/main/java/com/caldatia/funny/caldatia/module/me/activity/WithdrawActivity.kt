/*
 * Shows the withdraw screen. initViews binds the back button, title, lyAuditing layout and
 * status-bar spacer view, sets the title from the withdraw string and applies the status bar
 * height to the spacer. initListeners then attaches the only click handler, on the back button,
 * which closes the activity.
 */
package com.caldatia.funny.caldatia.module.me.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.hotlive.echat.R

class WithdrawActivity : BaseActivity(), View.OnClickListener {

    private lateinit var imgBack: ImageView
    private lateinit var viewStatusBar: View
    private lateinit var tvTitle: TextView
    private lateinit var lyAuditing: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        // This binds the lateinit views, so it must run before initListeners, which uses imgBack.
        initViews()
        initListeners()
    }

    override fun onResume() {
        super.onResume()
        // The transparent status bar is applied again on every resume.
        setTransparentStatusBar()
    }

    override fun initViews() {
        super.initViews()
        imgBack = findViewById(R.id.img_back)
        tvTitle = findViewById(R.id.tv_title)
        lyAuditing = findViewById(R.id.lyAuditing)
        tvTitle.setText(R.string.withdraw)
        viewStatusBar = findViewById(R.id.view)
        applyStatusBarHeight(viewStatusBar)
    }

    override fun initListeners() {
        super.initListeners()
        imgBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Only the back button's id is handled. Clicks from any other view do nothing.
        when (v?.id) {
            R.id.img_back -> {
                finish()
            }
        }
    }
}
