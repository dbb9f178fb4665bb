/*
 * The recharge screen: it shows the coin balance from AppConfig.personCenter and lets the user
 * pick a coin pack and a pay method, then pay through PayUtils. The balance is read again from the
 * server on each resume and after a successful payment. A recharge history panel can replace the
 * recharge layout; it loads 20 orders a page on load-more. PayUtils depends on this activity for
 * its listener callbacks, for every activity result and for release in onDestroy.
 */
package com.caldatia.funny.caldatia.module.me.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.main.api.MainApi
import com.caldatia.funny.caldatia.module.main.bean.PersonCenterObject
import com.caldatia.funny.caldatia.module.me.adapter.PayMethodAdapter
import com.caldatia.funny.caldatia.module.me.adapter.RechargeHistoryAdapter
import com.caldatia.funny.caldatia.module.pays.model.Goods
import com.caldatia.funny.caldatia.module.pays.model.OrderInfo
import com.caldatia.funny.caldatia.module.pays.model.PayWay
import com.caldatia.funny.caldatia.module.pays.payment.PaysRepository
import com.caldatia.funny.caldatia.module.pays.recharge.RechargeAdapter
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.DensityUtils
import com.caldatia.funny.caldatia.utils.PayUtils.PayUtils
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.caldatia.funny.caldatia.widget.SpaceItemDecoration
import com.hotlive.echat.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

/**
 * 我的账户: the coin balance, the coin packs and pay methods to recharge with, and the recharge
 * history. The first pack and the first method start selected.
 */
class AccountActivity : BaseActivity(), View.OnClickListener, PayUtils.PayListener {

    private lateinit var accountView: TextView
    private lateinit var rechargeLayout: View
    private lateinit var historyLayout: SmartRefreshLayout
    private val goodsList = ArrayList<Goods>()
    private val payWayList = ArrayList<PayWay>()
    private val historyList = ArrayList<OrderInfo>()
    private lateinit var goodsAdapter: RechargeAdapter
    private lateinit var historyAdapter: RechargeHistoryAdapter
    private lateinit var payUtils: PayUtils
    /**
     * The number of history pages loaded so far; 0 means none, which is what triggers the first
     * load in showHistory.
     */
    private var historyPage = 0

    companion object {
        val TAG: String = AccountActivity::class.java.simpleName
        /**
         * Used both as the request size and as the test for the last page.
         */
        private const val HISTORY_PAGE_SIZE = 20
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        applyStatusBarHeight(findViewById(R.id.view))
        accountView = findViewById(R.id.account)
        rechargeLayout = findViewById(R.id.recharge_layout)
        historyLayout = findViewById(R.id.smartRefreshLayout)
        findViewById<View>(R.id.img_back).setOnClickListener(this)
        findViewById<View>(R.id.tv_history).setOnClickListener(this)
        findViewById<View>(R.id.confirm).setOnClickListener(this)

        payUtils = PayUtils(this)
        // The listener is set before any pay call, so every outcome reaches the callbacks at the
        // bottom of this class.
        payUtils.setPayListener(this)

        goodsAdapter = RechargeAdapter(this, goodsList, true)
        // A tapped pack is handed to payUtils, so the selection lives there and not in this
        // activity.
        goodsAdapter.setListener { goods -> payUtils.setSelectedGood(goods) }
        val goodsView = findViewById<RecyclerView>(R.id.recyclerView)
        goodsView.layoutManager = GridLayoutManager(this, 3)
        // Two of the item spacings are 10 dp, converted to pixels for this screen's density.
        goodsView.addItemDecoration(SpaceItemDecoration(0, DensityUtils.dp2px(this, 10f), DensityUtils.dp2px(this, 10f), 0))
        goodsView.adapter = goodsAdapter

        val payAdapter = PayMethodAdapter(payWayList)
        val payView = findViewById<RecyclerView>(R.id.payRecyclerView)
        payView.layoutManager = LinearLayoutManager(this)
        payView.adapter = payAdapter

        historyAdapter = RechargeHistoryAdapter(historyList)
        val historyView = findViewById<RecyclerView>(R.id.historyRecyclerView)
        historyView.layoutManager = LinearLayoutManager(this)
        historyView.adapter = historyAdapter
        // Pull-to-refresh is off; the history only grows through load-more.
        historyLayout.setEnableRefresh(false)
        historyLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadPayHistory()
            }
        })

        loadGoods()
        // PayUtils gets both the list and its adapter so it can fill the pay methods itself.
        payUtils.loadPayWays(payWayList, payAdapter)
    }

    override fun onResume() {
        super.onResume()
        // Back from a payment page, the balance is read again from the server.
        loadBalance()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on to PayUtils, whatever its request code.
        payUtils.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Released before super.onDestroy, while the activity is still valid.
        payUtils.release()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back while the history shows returns to the recharge view instead of closing; the back
        // icon takes the same path.
        if (historyLayout.visibility == View.VISIBLE) {
            showHistory(false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.img_back -> onBackPressed()
            R.id.tv_history -> showHistory(true)
            R.id.confirm -> payUtils.pay()
        }
    }

    private fun showHistory(show: Boolean) {
        historyLayout.visibility = if (show) View.VISIBLE else View.GONE
        rechargeLayout.visibility = if (show) View.GONE else View.VISIBLE
        // Loads only the first time the panel opens. If that load fails, historyPage stays 0, so
        // opening the panel again retries it.
        if (show && historyPage == 0) {
            loadPayHistory()
        }
    }

    private fun showBalance() {
        // The balance number sits between the _account and _coins labels, for example label, then
        // 120, then label.
        accountView.text = getString(R.string._account) + AppConfig.personCenter.userPackage + getString(R.string._coins)
    }

    private fun loadBalance() {
        // The cached value shows at once and is replaced when the server answers; a failed request
        // keeps the cached value.
        showBalance()
        MainApi.loadPersonCenter(AppConfig.loginMode, object : ApiCallback<PersonCenterObject>() {
            override fun onSuccess(data: PersonCenterObject) {
                AppConfig.personCenter = data
                showBalance()
            }
        })
    }

    private fun loadGoods() {
        PaysRepository.loadGoods(object : ApiCallback<List<Goods>>() {
            override fun onSuccess(data: List<Goods>) {
                goodsList.clear()
                goodsList.addAll(data)
                if (goodsList.isNotEmpty()) {
                    // The first pack is marked and handed to payUtils, so confirm works even if
                    // the user never taps a pack.
                    goodsList[0].selected = true
                    payUtils.setSelectedGood(goodsList[0])
                }
                goodsAdapter.notifyDataSetChanged()
            }

            override fun onFailure(message: String?) {
                ToastUtils.showLongToast(getString(R.string.failed_to_get_recharge_list))
            }

            override fun onError(e: Throwable) {
                ToastUtils.showLongToast(getString(R.string.network_or_service_error))
            }
        })
    }

    private fun loadPayHistory() {
        // Pages are requested 1-based: with historyPage 0 the request is for page 1.
        PaysRepository.loadPayHistory(historyPage + 1, HISTORY_PAGE_SIZE, object : ApiCallback<List<OrderInfo>>() {
            override fun onFinish() {
                // The load-more indicator is stopped here.
                historyLayout.finishLoadMore()
            }

            override fun onSuccess(data: List<OrderInfo>) {
                // The counter moves only on success, so a failed page is requested again on the
                // next load-more.
                historyPage++
                historyList.addAll(data)
                historyAdapter.notifyDataSetChanged()
                // A full page of 20 leaves load-more enabled; a page of 13 marks the end.
                historyLayout.setNoMoreData(data.size < HISTORY_PAGE_SIZE)
            }

            override fun onEmpty() {
                // An empty page also ends paging, without touching the list.
                historyLayout.setNoMoreData(true)
            }

            override fun onError(e: Throwable) {
                ToastUtils.showLongToast(getString(R.string.network_or_service_error))
            }
        })
    }

    /**
     * Start, cancel, failure and invalid-payment callbacks change nothing on this screen; only
     * success reloads the balance.
     */
    override fun onStartPay() {
    }

    override fun onPaySuccess() {
        loadBalance()
    }

    override fun onPayCancel() {
    }

    override fun onPayFailed() {
    }

    override fun onInvalidPay() {
    }
}
