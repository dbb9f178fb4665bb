/*
 * Shows report reasons as a single-choice list whose selection lives in each ReportRecord's
 * checked flag. A tap on a different row moves the flag, reports the record through the
 * setListener callback and redraws every row so each view matches its flag.
 */
package com.caldatia.funny.caldatia.module.live.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.caldatia.funny.caldatia.module.live.bean.ReportRecord
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R

class ReasonAdapter(val data: List<ReportRecord>) : RecyclerView.Adapter<ViewHolder>() {
    private lateinit var mListener: (ReportRecord) -> Unit
    /**
     * Starts at 0, so row 0 is treated as the initial choice and is the one cleared on the first
     * tap elsewhere.
     */
    private var selectedPosition = 0
    fun setListener(listener: (ReportRecord) -> Unit) {
        this.mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.context, LayoutInflater.from(parent.context).inflate(R.layout.item_reason, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val reason = holder.getView<TextView>(R.id.text)
        reason.isSelected = data[position].checked
        reason.text = data[position].reason
        holder.convertView.setOnClickListener {
            // Tapping the checked row again does nothing, so a choice can never be cleared, only
            // moved.
            if (this.selectedPosition != position) {
                data[this.selectedPosition].checked = false
                data[position].checked = true
                this.selectedPosition = position
                mListener(data[position])
                notifyDataSetChanged()
            }
        }
    }
}
