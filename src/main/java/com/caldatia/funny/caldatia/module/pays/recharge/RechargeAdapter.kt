/*
 * Shows purchasable goods as single-choice rows and reports each tap to a callback, with the row
 * layout chosen by isMe. A full bind sets the text, sets the row's selected state from the goods'
 * own flag, and attaches a click listener. A click moves the selection, clears the old goods' flag
 * and requests a partial rebind of the old row with a payload. That rebind goes through
 * bindHolderWithPayloads to updateSelection, which only recomputes the selected state from
 * selectedPosition. setListener must be called before any row is tapped.
 */
package com.caldatia.funny.caldatia.module.pays.recharge

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.caldatia.funny.caldatia.module.pays.model.Goods
import com.hotlive.echat.R

class RechargeAdapter(private val mContext: Context, private val mList: List<Goods>, private val isMe :Boolean) :
     RecyclerView.Adapter<RechargeAdapter.RechargeViewHolder>(){
    /**
     * Index of the selected row. It starts at 0, so tapping row 0 before any other row changes
     * nothing and only invokes the listener.
     */
    private var selectedPosition = 0// 当前选中的位置
    /**
     * Must be set through setListener before the first tap, or the invoke in the click handler
     * throws because the lateinit property is uninitialized.
     */
    private lateinit var listener:(Goods)->Unit

    fun createHolder(parent: ViewGroup, viewType: Int): RechargeViewHolder {
        if(isMe){
            return RechargeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recharge_me, parent, false))
        }else{
            return RechargeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recharge, parent, false))
        }
    }


    fun bindHolderWithPayloads(holder: RechargeViewHolder, position: Int, payloads: List<Any>?) {
        // A non-empty payload list means only the selection state changed, so the text and
        // listener from the earlier full bind are kept.
        if (payloads != null && payloads.isNotEmpty()) {
            updateSelection(holder, position)
        } else {
            bindHolder(holder, position)
        }
    }

    private fun updateSelection(holder: RechargeViewHolder, position: Int) {
        holder.contentView.setSelected(selectedPosition == position)
    }

    fun bindHolder(holder: RechargeViewHolder, position: Int) {
        val item = mList[position] // 直接获取索引项
        // The handler captures the position and item from this bind, so it keeps using the values
        // the row had when it was bound.
        holder.contentView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    if (selectedPosition == -1) {
                        // 如果没有任何项被选中，选中当前项
                        selectedPosition = position
                        holder.contentView.setSelected(true)
                        item.selected = (true)
                    } else if (selectedPosition != position) {
                        // 点击了未选中的项，取消前一项的选中状态，并选中当前项
                        mList[selectedPosition].selected = (false)
                        holder.contentView.setSelected(true)
                        item.selected = (true)
                        // This runs before selectedPosition is updated, but RecyclerView performs
                        // the rebind later, by which time selectedPosition holds the new index.
                        // For example, moving from 0 to 2 rebinds row 0 with the payload, and
                        // updateSelection deselects it because 2 != 0.
                        notifyItemChanged(selectedPosition, "sampleApp")
                        selectedPosition = position
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The listener runs on every tap, including a tap on the already selected row and
                // a tap where the update above threw and was caught.
                listener.invoke(item)

            }

        })
        holder.contentView.isSelected = (item.selected)
        // For a title of 100, the row reads 100, then two spaces, then the _coins string.
        holder.nameView.text = item.title + "  " +mContext.getString(R.string._coins)
        holder.priceView.text = item.totalPrice
    }

    override fun getItemCount(): Int {
        return mList.size

    }
    fun setListener(listener: (Goods)->Unit){
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RechargeViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RechargeViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun onBindViewHolder(
        holder: RechargeViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindHolderWithPayloads(holder, position, payloads)
    }


    inner class RechargeViewHolder( itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.name)
        val priceView: TextView = itemView.findViewById(R.id.price)
        val contentView: LinearLayout = itemView.findViewById(R.id.content)
    }
}
