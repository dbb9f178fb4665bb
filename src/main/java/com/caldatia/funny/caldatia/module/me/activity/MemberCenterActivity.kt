/*
 * Shows the user's VIP status, a three-column grid of VIP plans and a list of pay methods, and
 * hands the purchase to PayUtils. onCreate wires both adapters and starts loading the plans and
 * the pay methods. Each plan tap updates the grid selection and tells PayUtils which plan to
 * charge, and the confirm button calls payUtils.pay. The status is drawn from the cached
 * AppConfig.personCenter at once and then refreshed from the server on every onResume and after a
 * successful payment. PayUtils also receives every activity result and is released in onDestroy.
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
import com.caldatia.funny.caldatia.module.me.adapter.VipGoodsAdapter
import com.caldatia.funny.caldatia.module.me.api.MeRepository
import com.caldatia.funny.caldatia.module.me.bean.ServiceItem
import com.caldatia.funny.caldatia.module.me.interfaces.ItemClick
import com.caldatia.funny.caldatia.module.pays.model.PayWay
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.PayUtils.PayUtils
import com.hotlive.echat.R

/**
 * 会员中心: the user's VIP state, the VIP plans and the pay methods to buy one with. The first plan
 * and the first method start selected. On return from a payment page the state, and with it the
 * VIP gates, is read again from the server.
 */
class MemberCenterActivity : BaseActivity(), ItemClick, PayUtils.PayListener {

    private lateinit var statusView: TextView
    private lateinit var goodsAdapter: VipGoodsAdapter
    /**
     * Replaced whole by each load; onItemClick indexes into it, so it must hold the same items the
     * adapter shows.
     */
    private var vipGoodsList: List<ServiceItem> = ArrayList()
    private val payWayList = ArrayList<PayWay>()
    private lateinit var payUtils: PayUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_center)
        applyStatusBarHeight(findViewById(R.id.view))
        statusView = findViewById(R.id.tv_vip_status)
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        // payUtils is assigned two lines later, but the lambda reads it only when clicked, after
        // onCreate has finished.
        findViewById<View>(R.id.confirm).setOnClickListener { payUtils.pay() }

        payUtils = PayUtils(this)
        payUtils.setPayListener(this)

        goodsAdapter = VipGoodsAdapter(vipGoodsList, this)
        val goodsView = findViewById<RecyclerView>(R.id.recyclerView)
        goodsView.layoutManager = GridLayoutManager(this, 3)
        goodsView.adapter = goodsAdapter

        val payAdapter = PayMethodAdapter(payWayList)
        val payView = findViewById<RecyclerView>(R.id.payRecyclerView)
        payView.layoutManager = LinearLayoutManager(this)
        payView.adapter = payAdapter

        loadVipGoods()
        payUtils.loadPayWays(payWayList, payAdapter)
    }

    override fun onResume() {
        super.onResume()
        // Also runs on first show, so the status is fetched on every visit, including each return
        // from another screen.
        loadVipState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on whatever its request code; PayUtils decides which ones concern
        // it.
        payUtils.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        payUtils.release()
        super.onDestroy()
    }

    override fun onItemClick(v: View, position: Int) {
        goodsAdapter.setGoodsAndSelection(vipGoodsList, position)
        payUtils.setSelectedVipGood(vipGoodsList[position])
    }

    private fun showVipState() {
        val center = AppConfig.personCenter
        // memberType 2 is the only value treated as VIP, and then the days-left label is followed
        // by deadline as stored.
        statusView.text = if (center.memberType == 2) getString(R.string.vip_day_left) + center.deadline else getString(R.string.pays_not_vip)
    }

    private fun loadVipState() {
        // Drawn from the cached object first, so the label has text while the request runs.
        showVipState()
        MainApi.loadPersonCenter(AppConfig.loginMode, object : ApiCallback<PersonCenterObject>() {
            override fun onSuccess(data: PersonCenterObject) {
                // The fresh object replaces the shared one, so other screens reading
                // AppConfig.personCenter see the new VIP state too.
                AppConfig.personCenter = data
                showVipState()
            }
        })
    }

    private fun loadVipGoods() {
        MeRepository.getVipGoods(object : ApiCallback<List<ServiceItem>>() {
            override fun onSuccess(data: List<ServiceItem>) {
                vipGoodsList = data
                // Selection 0 is passed even for an empty list, but only a non-empty list gives
                // PayUtils a plan from here.
                goodsAdapter.setGoodsAndSelection(data, 0)
                if (data.isNotEmpty()) {
                    payUtils.setSelectedVipGood(data[0])
                }
            }
        })
    }

    override fun onStartPay() {
    }

    override fun onPaySuccess() {
        // A successful payment re-reads the status so the new VIP days show without leaving the
        // screen.
        loadVipState()
    }

    override fun onPayCancel() {
    }

    override fun onPayFailed() {
    }

    override fun onInvalidPay() {
    }
}
