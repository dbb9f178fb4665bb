/*
 * Lists withdrawal records, each row showing a payment-type icon, account, date, amount and status
 * labels. Clicks go through an ItemClickHandler attached to each row view when it is created. The
 * handler reads the row position from the view tag that onBindViewHolder sets and passes it to the
 * ItemClick given by the caller. A row has to be bound before a click on it can resolve a
 * position.
 */
package com.caldatia.funny.caldatia.module.me.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caldatia.funny.caldatia.module.me.bean.WithdrawRecord
import com.caldatia.funny.caldatia.module.me.interfaces.ItemClick
import com.hotlive.echat.R

/**
 * Description 兑换记录
 */
class ExchangeHistoryAdapter(
        private val mContext: Context,
        private val exchangeList: List<WithdrawRecord>,
        private val itemClick: ItemClick) : RecyclerView.Adapter<ExchangeHistoryAdapter.ExchangeHistoryViewHolder>() {


    /**
     * The listener is attached once per view; because it reads the position from the tag, it stays
     * correct as the view is rebound to other records.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExchangeHistoryViewHolder {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_history_exchange, null)
        view.setOnClickListener(ItemClickHandler())
        return ExchangeHistoryViewHolder(view)
    }

    override fun getItemCount(): Int = exchangeList.size


    override fun onBindViewHolder(holder: ExchangeHistoryViewHolder, position: Int) {

        val withdrawRecord = exchangeList[position]
        // blankType 1 shows the PayPal icon and 2 the Visa icon; any other value sets no icon
        // here.
        when (withdrawRecord.blankType) {
            1 -> holder!!.payTypeImage.setImageResource(R.drawable.icon_paypal_blue)
            2 -> holder!!.payTypeImage.setImageResource(R.drawable.icon_visa)
        }
        // A recycled row is reset first; status 1, 2 and 3 then hide the labels that do not apply
        // (status 3 also greys the amount).
        holder.reviewText.visibility = View.VISIBLE
        holder.refuseText.visibility = View.VISIBLE
        holder.rightImage.visibility = View.VISIBLE
        // Gold is reapplied on every bind because status 3 switches a row to font_color, and a
        // recycled view would keep that colour.
        holder.cashRmbText.setTextColor(mContext.resources.getColor(R.color.me_gold))
        // Worked cases: status 1 leaves only the review label, status 3 leaves only the refuse
        // label, and any other value shows both. Status 2 hides both labels and makes the arrow
        // INVISIBLE rather than GONE, so the arrow still takes up its space in the row.
        when (withdrawRecord.status) {
            1 -> holder!!.refuseText.visibility = View.GONE
            2 -> {
                holder!!.refuseText.visibility = View.GONE
                holder.reviewText.visibility = View.GONE
                holder.rightImage.visibility = View.INVISIBLE
            }
            3 -> {
                holder!!.reviewText.visibility = View.GONE
                holder.cashRmbText.setTextColor(mContext.resources.getColor(R.color.font_color))
            }
        }
        holder!!.accountMsgText.text = withdrawRecord.blankAccount
        holder.dateText.text = withdrawRecord.createTime
        // The amount is shown exactly as the record holds it, with no formatting.
        holder.cashRmbText.text = withdrawRecord.totalMoney
        // This tag is the bind-time position that ItemClickHandler reads back on a click.
        holder.itemView.tag = position

    }

    inner class ExchangeHistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val payTypeImage: ImageView = view!!.findViewById(R.id.img_pay_type)
        val accountMsgText: TextView = view!!.findViewById(R.id.tv_account_msg)
        val dateText: TextView = view!!.findViewById(R.id.tv_date)
        val reviewText: TextView = view!!.findViewById(R.id.tv_review)
        val refuseText: TextView = view!!.findViewById(R.id.tv_refuse)
        val cashRmbText: TextView = view!!.findViewById(R.id.tv_cash_rmb)
        val rightImage: ImageView = view!!.findViewById(R.id.img_right)
    }

    inner class ItemClickHandler : View.OnClickListener {

        override fun onClick(v: View?) {
            // The cast relies on the Int tag written in onBindViewHolder.
            val position = v!!.tag as Int
            if (itemClick != null) {
                itemClick.onItemClick(v, position)
            }
        }

    }
}
