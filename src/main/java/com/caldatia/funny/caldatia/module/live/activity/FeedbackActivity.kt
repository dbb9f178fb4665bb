/*
 * Loads the report reasons from the server into a list, keeps the chosen reason's id, and on
 * submit sends it with the user id and the trimmed description. The first reason starts chosen,
 * and taps in the list replace reasonId. The server's result code decides whether the screen
 * closes.
 */
package com.caldatia.funny.caldatia.module.live.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.live.adapter.ReasonAdapter
import com.caldatia.funny.caldatia.module.live.api.LiveApi
import com.caldatia.funny.caldatia.module.live.bean.ReportRecord
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.retrofits.ApiResponse
import com.caldatia.funny.caldatia.retrofits.observer.ProgressObserver
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R

/**
 * Reports a user (an anchor) to the service: one reason from the server's list and a description.
 */
class FeedbackActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity, userId: Int) {
            val intent = Intent(activity, FeedbackActivity::class.java)
            intent.putExtra("userId", userId)
            activity.startActivity(intent)
        }
    }

    /**
     * -1 until the reason list arrives; submit does nothing while it holds.
     */
    private var reasonId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        val reasons = findViewById<RecyclerView>(R.id.recyclerView)
        reasons.layoutManager = LinearLayoutManager(this)
        LiveApi.getReasonTags(object : ApiCallback<List<ReportRecord>>() {
            override fun onSuccess(data: List<ReportRecord>) {
                // An empty list leaves no adapter and reasonId at -1, so submit keeps doing
                // nothing.
                if (data.isEmpty()) return
                // The adapter takes the first reason as checked.
                data[0].checked = true
                // Keeps reasonId in step with the reason shown as checked.
                reasonId = data[0].id
                val adapter = ReasonAdapter(data)
                // The listener gets the tapped ReportRecord; its id becomes the one sent.
                adapter.setListener { reasonId = it.id }
                reasons.adapter = adapter
            }
        })
        val description = findViewById<EditText>(R.id.description)
        findViewById<TextView>(R.id.submit).setOnClickListener {
            if (reasonId == -1) return@setOnClickListener
            // The first argument is null; a missing userId extra sends 0, and an empty description
            // is sent as an empty string.
            LiveApi.reportUser(null, intent.getIntExtra("userId", 0), reasonId, description.text.toString().trim(),
                    object : ProgressObserver<ApiResponse<String>>() {
                        // Progress hooks are left empty; only the outcome is shown.
                        override fun onUploadStart() {}

                        override fun onProgress(progress: Int, max: Int) {}

                        override fun onSuccess(t: ApiResponse<String>) {
                            // Only code 1000 closes the screen with the success toast; any other
                            // code shows the server's message, or an empty toast when it is null,
                            // and the screen stays open.
                            if (t.code == 1000) {
                                ToastUtils.showLongToast(getString(R.string.report_success))
                                finish()
                            } else {
                                ToastUtils.showLongToast(t.message ?: "")
                            }
                        }

                        override fun onFailure(throwable: Throwable) {
                            // A failed request keeps the screen open, so the report can be sent
                            // again.
                            ToastUtils.showLongToast(getString(R.string.network_or_service_error))
                        }
                    })
        }
    }
}
