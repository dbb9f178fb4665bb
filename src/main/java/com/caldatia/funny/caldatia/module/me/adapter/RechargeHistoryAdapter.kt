/*
 * Read-only list of recharge orders, one row per OrderInfo, showing the order id, end time and
 * title.
 */
package com.caldatia.funny.caldatia.module.me.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.caldatia.funny.caldatia.module.pays.model.OrderInfo
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R

class RechargeHistoryAdapter(private val list: List<OrderInfo>) : RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_recharge_history, parent, false)
        return ViewHolder(parent.context, view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val recordBean = list[position]
        // The id label from string resources is placed in front of the order id in a single text.
        holder.setText(R.id.recharge_id, holder.mContext.getString(R.string.id) + recordBean.orderId)
        holder.setText(R.id.tv_date, recordBean.endTime)
        // A plus sign is placed in front of the title, so a title of 100 is shown as +100.
        holder.setText(R.id.tv_coin_num, "+" + recordBean.title)
    }
}
