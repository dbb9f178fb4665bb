/*
 * Shows gifts as cells of which at most one is selected at a time, and reports every tap to a
 * callback. A tap selects, moves or clears the selection and copies the chosen gift's id, image
 * URL, name and price into fields. It mirrors the choice in each item's selected flag so full
 * binds can restore it, and it unselects the old row with a payload refresh instead of a full
 * rebind. setListener must be called before the first tap, because every tap invokes the callback.
 */
package com.caldatia.funny.caldatia.module.live.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caldatia.funny.caldatia.module.live.bean.GiftItem
import com.caldatia.funny.caldatia.utils.DensityUtils
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.hotlive.echat.R

class GiftAdapter(private val mContext: Context, private val mList: List<GiftItem>, private val mDisplayWidth: Int) : RecyclerView.Adapter<GiftAdapter.GiftViewHolder>() {
    /**
     * Receives the id, count, image URL, name and price of the selection, then the tapped image's
     * window location, in that order.
     */
    private lateinit var listener: (Int, Int, String, String, Double, IntArray) -> Unit
    /**
     * -1 when nothing is selected, otherwise the adapter position of the selected row.
     */
    private var selectedPosition = -1
    private var selectedId = -1
    /**
     * Never changed here, so every callback reports 1.
     */
    private var count = 1
    private var selectedImage = ""
    private var selectedName = ""
    private var selectedValue = 0.0
    /**
     * One array is reused for every tap, so a listener that keeps it sees it overwritten on the
     * next tap.
     */
    private var location = IntArray(2)
    fun setListener(listener: (Int, Int, String, String, Double, IntArray) -> Unit) {
        this.listener = listener
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
        return GiftViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_person_gift, parent, false))
    }

    /**
     * A non-empty payload, such as "caldaTia" sent for the previously selected row, refreshes
     * only the selected state. It skips the image load and text of a full bind.
     */
    override fun onBindViewHolder(holder: GiftViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNullOrEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            holder.contentView.isSelected = selectedPosition == position
        }
    }

    override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {
        val item = mList[position]
        holder.contentView.setOnClickListener {
            when {
                selectedPosition == -1 -> {
                    selectedPosition = position
                    holder.contentView.isSelected = true
                    item.selected = true
                    selectedId = item.id
                    selectedImage = item.giftsUrl
                    selectedName = item.giftsName
                    selectedValue = item.giftsPrice
                }
                selectedPosition != position -> {
                    mList[selectedPosition].selected = false
                    holder.contentView.isSelected = true
                    item.selected = true
                    // Runs while selectedPosition still holds the old index. By the time the
                    // partial bind runs, selectedPosition holds the new row, so the old row is
                    // shown unselected.
                    notifyItemChanged(selectedPosition, "caldaTia")
                    selectedId = item.id
                    selectedImage = item.giftsUrl
                    selectedName = item.giftsName
                    selectedValue = item.giftsPrice
                    selectedPosition = position
                }
                else -> {
                    // Tapping the selected row again clears the selection, and the callback then
                    // gets id -1, empty strings and 0.0.
                    selectedPosition = -1
                    holder.contentView.isSelected = false
                    item.selected = false
                    selectedId = -1
                    selectedImage = ""
                    selectedName = ""
                    selectedValue = 0.0
                }
            }
            holder.imageView.getLocationInWindow(location)
            listener.invoke(selectedId, count, selectedImage, selectedName, selectedValue, location)
        }
        // Restores selection from the model flag, which the click handler keeps in step, because a
        // recycled holder still shows its previous row's state.
        holder.contentView.isSelected = item.selected
        ImageLoaderUtils.loadImage(mContext, item.giftsUrl, holder.imageView)
        holder.nameView.text = item.giftsName
        holder.priceView.text = "${item.giftsPrice}${mContext.getString(R.string.coins)}"
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class GiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val imageView: ImageView = itemView.findViewById(R.id.img)
        internal val nameView: TextView = itemView.findViewById(R.id.name)
        internal val priceView: TextView = itemView.findViewById(R.id.price)
        internal val contentView: LinearLayout = itemView.findViewById(R.id.content)
        init {
            // Leaves five 10 dp gaps and splits the rest into four columns. If dp2px returns 30
            // and the width is 1080 px, each cell is (1080 - 150) / 4 = 232 px after integer
            // division.
            val deviceWidth = mDisplayWidth - DensityUtils.dp2px(mContext, 10f) * 5
            val width = deviceWidth / 4
            val layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            contentView.layoutParams = layoutParams
        }
    }
}
