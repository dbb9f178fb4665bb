/*
 * Shows the user's score, the score-to-money options and the withdrawal history in two vertical
 * lists. The score and the options are fetched once in onCreate. Tapping an option starts
 * BindAccountActivity with the chosen ScoreMoney as an extra. The history is fetched again on
 * every onResume, first page only, and replaces the shown rows each time.
 */
package com.caldatia.funny.caldatia.module.me.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.me.adapter.ExchangeHistoryAdapter
import com.caldatia.funny.caldatia.module.me.adapter.ScoreExchangeAdapter
import com.caldatia.funny.caldatia.module.me.api.MeRepository
import com.caldatia.funny.caldatia.module.me.bean.ScoreMoney
import com.caldatia.funny.caldatia.module.me.bean.ScoreSummary
import com.caldatia.funny.caldatia.module.me.bean.WithdrawRecord
import com.caldatia.funny.caldatia.module.me.interfaces.ItemClick
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R

/**
 * 积分兑换：the user's score, the amounts it can be exchanged for, and the earlier withdrawals.
 * Tapping an amount opens BindAccountActivity with it as "exchangeScore".
 */
class ScoreExchangeActivity : BaseActivity() {

    private val scoreList = ArrayList<ScoreMoney>()
    private val historyList = ArrayList<WithdrawRecord>()
    private lateinit var tvUserScore: TextView
    private lateinit var historyAdapter: ExchangeHistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_score_exchange)
        setTransparentStatusBar()
        applyStatusBarHeight(findViewById(R.id.view))
        findViewById<TextView>(R.id.tv_title).setText(R.string.main_me_score)
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        tvUserScore = findViewById(R.id.tv_user_score)

        val scoreAdapter = ScoreExchangeAdapter(this, scoreList, object : ItemClick {
            override fun onItemClick(v: View, position: Int) {
                val intent = Intent(this@ScoreExchangeActivity, BindAccountActivity::class.java)
                // The ScoreMoney object itself goes into the intent, so it must be Parcelable or
                // Serializable for this putExtra call to compile.
                intent.putExtra("exchangeScore", scoreList[position])
                startActivity(intent)
            }
        })
        val rvExchange = findViewById<RecyclerView>(R.id.rv_exchange)
        rvExchange.layoutManager = LinearLayoutManager(this)
        rvExchange.adapter = scoreAdapter
        // History rows take no action on tap; the adapter still requires a listener.
        historyAdapter = ExchangeHistoryAdapter(this, historyList, object : ItemClick {
            override fun onItemClick(v: View, position: Int) {
            }
        })
        val rvHistory = findViewById<RecyclerView>(R.id.rv_history)
        rvHistory.layoutManager = LinearLayoutManager(this)
        rvHistory.adapter = historyAdapter

        MeRepository.extractScore(object : ApiCallback<ScoreSummary>() {
            override fun onSuccess(data: ScoreSummary) {
                tvUserScore.text = getString(R.string.me_my_score, data.userScore.toString())
                // Options are appended, not replaced, which holds because this fetch runs once per
                // onCreate; a null list adds nothing.
                scoreList.addAll(data.scoreList ?: emptyList())
                scoreAdapter.notifyDataSetChanged()
            }

            override fun onError(e: Throwable) {
                ToastUtils.showLongToast(getString(R.string.network_or_service_error))
            }
        })
    }

    // Withdrawals made from here show up on return.
    override fun onResume() {
        super.onResume()
        // Page 1 with size 20, so at most the first 20 records the server returns are shown, with
        // no further paging.
        MeRepository.getApplyCashHistory(1, 20, object : ApiCallback<List<WithdrawRecord>>() {
            override fun onSuccess(data: List<WithdrawRecord>) {
                // Cleared before adding, so repeated resumes don't duplicate rows.
                historyList.clear()
                historyList.addAll(data)
                historyAdapter.notifyDataSetChanged()
            }
        })
    }
}
