/*
 * Lets the user pick a per-minute price for their live room from options the server offers.
 * onCreate first shows the cached price from AppConfig.personCenter, then fetches the options into
 * both the options list and a single-choice list, and checks the row whose price matches the
 * current one. A tap sends that option's type and price to switchRoom with the user's room id.
 * Only on success are the shared personCenter price and the header text updated.
 */
package com.caldatia.funny.caldatia.module.me.activity

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.live.api.LiveApi
import com.caldatia.funny.caldatia.module.me.api.MeRepository
import com.caldatia.funny.caldatia.module.me.bean.LiveOption
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R

/**
 * 聊天价格：the price options the server offers (getLivePrice). Choosing one sets the type and
 * price of the user's live room (switchRoom).
 */
class ChattingPriceActivity : BaseActivity() {

    private lateinit var tvPrice: TextView
    private lateinit var listPrice: ListView
    /**
     * Backs the list rows by index, so a click position maps straight to an option; it is cleared
     * and refilled on each successful fetch.
     */
    private val options = ArrayList<LiveOption>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chatting_price)
        setTransparentStatusBar()
        applyStatusBarHeight(findViewById(R.id.view))
        findViewById<TextView>(R.id.tv_title).setText(R.string.main_me_chat_price)
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        tvPrice = findViewById(R.id.tv_price)
        listPrice = findViewById(R.id.list_price)
        showPrice()
        // Until the fetch returns, the list has no adapter and so no rows, so a click can only
        // arrive once options holds the same entries the rows show.
        listPrice.setOnItemClickListener { _, _, position, _ -> setPrice(options[position]) }
        MeRepository.getLivePrice(object : ApiCallback<List<LiveOption>>() {
            override fun onSuccess(data: List<LiveOption>) {
                options.clear()
                options.addAll(data)
                listPrice.adapter = ArrayAdapter(this@ChattingPriceActivity,
                    android.R.layout.simple_list_item_single_choice,
                    data.map { getString(R.string.me_price_per_minute, it.livePrice.toString()) })
                // indexOfFirst yields -1 when no offered price equals the current one, e.g. a
                // current price of 30 against offers of 10 and 20.
                listPrice.setItemChecked(data.indexOfFirst { it.livePrice == AppConfig.personCenter.livePrice }, true)
            }

            override fun onError(e: Throwable) {
                ToastUtils.showLongToast(getString(R.string.network_or_service_error))
            }
        })
    }

    private fun showPrice() {
        tvPrice.text = getString(R.string.me_current_price, AppConfig.personCenter.livePrice.toString())
    }

    private fun setPrice(option: LiveOption) {
        // The local price and the header change only in onSuccess, so a failed switch leaves the
        // screen showing the old price.
        LiveApi.switchRoom(AppConfig.personCenter.liveRoomId.toString(), option.liveType, option.livePrice,
            object : ApiCallback<Boolean>() {
                override fun onSuccess(data: Boolean) {
                    AppConfig.personCenter.livePrice = option.livePrice
                    showPrice()
                    ToastUtils.showLongToast(getString(R.string.me_price_set))
                }
            })
    }
}
