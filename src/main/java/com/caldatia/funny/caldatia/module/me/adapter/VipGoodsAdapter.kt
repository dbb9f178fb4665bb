/*
 * Lists VIP goods, highlights one selected row and shows a recommend label on the first row. The
 * selected position lives only in this adapter and is set by setGoodsAndSelection, while
 * setGoodsList swaps the data but keeps the old index; both redraw every row. Clicks pass the
 * position stored in the row's tag to ItemClick. The highlight moves only when
 * setGoodsAndSelection is called, because the click listener never changes selectedPosition.
 */
package com.caldatia.funny.caldatia.module.me.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.caldatia.funny.caldatia.module.me.bean.ServiceItem
import com.caldatia.funny.caldatia.module.me.interfaces.ItemClick
import com.hotlive.echat.R

class VipGoodsAdapter(private var goodsList: List<ServiceItem>, private val itemClick: ItemClick) : RecyclerView.Adapter<VipGoodsAdapter.GoodsHolder>() {

    /**
     * Starts at 0, so the first row is highlighted until a selection is set; an index past the end
     * of the list highlights no row.
     */
    private var selectedPosition = 0

    fun setGoodsAndSelection(vipGoodsList: List<ServiceItem>, selection: Int) {
        selectedPosition = selection
        goodsList = vipGoodsList
        notifyDataSetChanged()
    }

    fun setGoodsList(vipGoodsList: List<ServiceItem>) {
        goodsList = vipGoodsList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return goodsList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsHolder {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_vip_goods, null)
        view.setOnClickListener(GoodsClickListener())
        return GoodsHolder(view)
    }

    override fun onBindViewHolder(holder: GoodsHolder, position: Int) {
        val vipGoods = goodsList[position]

        // Only row 0 shows the recommend label; INVISIBLE keeps its layout space on the other
        // rows.
        if (position == 0) {
            holder.recommendText.visibility = View.VISIBLE
        } else {
            holder.recommendText.visibility = View.INVISIBLE
        }

        // Both branches set the background and the tick, since a recycled holder may still carry
        // another row's highlight.
        if (selectedPosition == position) {
            holder.monthLayout.setBackgroundResource(R.drawable.background_brown_solid_yellow_store)
            holder.selectImage.visibility = View.VISIBLE
        } else {
            holder.monthLayout.setBackgroundResource(R.drawable.background_brown_store)
            holder.selectImage.visibility = View.INVISIBLE
        }
        holder.titleText.text = vipGoods.title.toString()
        // Built by string concatenation, so the price shows in its plain toString form with no
        // currency formatting.
        holder.priceText.text = "" + vipGoods.price

        // Rewritten on each bind for recycled views; GoodsClickListener reads this tag to find the
        // tapped position.
        holder.itemView.tag = position
    }

    inner class GoodsHolder(view: View) : RecyclerView.ViewHolder(view) {

        val monthLayout: RelativeLayout
        val recommendText: TextView
        val titleText: TextView
        val priceText: TextView
        val selectImage: ImageView

        init {
            monthLayout = itemView.findViewById(R.id.rl_selectMonth)
            recommendText = itemView.findViewById(R.id.tv_recommend)
            titleText = itemView.findViewById(R.id.tv_title)
            priceText = itemView.findViewById(R.id.tv_price)
            selectImage = itemView.findViewById(R.id.img_select)
        }
    }

    internal inner class GoodsClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
            if (itemClick != null) {
                val position = v!!.tag as Int
                itemClick.onItemClick(v, position)
            }
        }
    }
}
