/*
 * Lists score-to-money exchange options, showing each option's money and score as grouped whole
 * numbers beside the currency code stored in app preferences. Each row view gets one click
 * listener when it is created. Binding writes the row's position into the view's tag, and the
 * listener reads that tag back to pass the tapped position to the ItemClick callback.
 */
package com.caldatia.funny.caldatia.module.me.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caldatia.funny.caldatia.MyApp
import com.caldatia.funny.caldatia.module.me.bean.ScoreMoney
import com.caldatia.funny.caldatia.module.me.interfaces.ItemClick
import com.caldatia.funny.caldatia.utils.AppPreferences
import com.hotlive.echat.R
import java.text.DecimalFormat

class ScoreExchangeAdapter(private val context: Context, private val scoreList: List<ScoreMoney>, private val itemClick: ItemClick) : RecyclerView.Adapter<ScoreExchangeAdapter.ScoreHolder>() {

    override fun getItemCount(): Int {
        return scoreList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScoreHolder {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_exchange, null)
        view.setOnClickListener(ScoreClickListener())
        return ScoreHolder(view)
    }

    override fun onBindViewHolder(holder: ScoreHolder, position: Int) {
        val scoreMoney = scoreList[position]
        holder!!.tvDollar.text = formatScore(scoreMoney.money)
        holder.tvScore.text = formatScore(scoreMoney.score)
        // Read from preferences on every bind, so a changed currency code shows up when rows are
        // rebound.
        holder.tvMoneyScore.text = AppPreferences.getCountryCurrencyCode(MyApp.context)
        // Rewritten on each bind because recycled views move between positions; ScoreClickListener
        // reads this tag.
        holder.itemView.tag = position
    }

    private fun formatScore(value: Double): String {
        // The pattern has no fraction digits, so values are rounded (half-even by default) and
        // grouped, e.g. 12345.6 becomes "12,346" in a comma-grouping locale.
        val decimalFormat = DecimalFormat("#,###")
        return decimalFormat.format(value).toString()
    }

    inner class ScoreHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tvDollar: TextView
        val tvScore: TextView
        val tvMoneyScore: TextView

        init {
            tvDollar = itemView.findViewById(R.id.tv_dollar)
            tvScore = itemView.findViewById(R.id.tv_score)
            tvMoneyScore = itemView.findViewById(R.id.tv_money_score)
        }
    }

    internal inner class ScoreClickListener: View.OnClickListener {
        override fun onClick(v: View?) {
            if (itemClick != null) {
                val position = v!!.tag as Int
                itemClick.onItemClick(v, position)
            }
        }
    }
}
