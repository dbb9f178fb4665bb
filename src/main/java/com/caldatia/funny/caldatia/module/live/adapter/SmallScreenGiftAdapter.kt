/*
 * Lets the user pick at most one gift from a four-column grid of smaller cells and sends each
 * tap's outcome to a callback. The selection is kept both in the adapter's fields and in each
 * GiftItem's selected flag, so full binds of recycled holders show the right state. A payload
 * refresh unselects the previously chosen cell without reloading its image. The callback is
 * invoked on every tap, so setListener has to run first.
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

class SmallScreenGiftAdapter(private val mContext: Context, private val mList: List<GiftItem>, private val mDisplayWidth: Int) : RecyclerView.Adapter<SmallScreenGiftAdapter.SmallScreenGiftViewHolder>() {
    /**
     * Arguments are id, count, image URL, name, price and the window location of the tapped image.
     */
    private lateinit var listener: (Int, Int, String, String, Double, IntArray) -> Unit
    /**
     * Adapter position of the chosen cell, or -1 when none is chosen.
     */
    private var selectedPosition = -1
    private var selectedId = -1
    /**
     * Never changes inside this class, so every callback passes count 1.
     */
    private var count = 1
    private var selectedImage = ""
    private var selectedName = ""
    private var selectedValue = 0.0
    /**
     * Shared by all taps; its contents are replaced each time, so a listener that keeps the array
     * sees later values.
     */
    private var location = IntArray(2)
    fun setListener(listener: (Int, Int, String, String, Double, IntArray) -> Unit){
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmallScreenGiftViewHolder {
        return SmallScreenGiftViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_person_small_screen_gift, parent, false))
    }

    /**
     * Partial binds, triggered by notifyItemChanged with "caldaTia", only toggle the selected
     * state and leave image and text untouched.
     */
    override fun onBindViewHolder(holder: SmallScreenGiftViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNullOrEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            holder.contentView.isSelected = selectedPosition == position
        }
    }

    override fun onBindViewHolder(holder: SmallScreenGiftViewHolder, position: Int) {
        val item = mList[position]
        // Three cases: select when nothing is chosen, move the choice from another cell, or clear
        // it when the chosen cell is tapped again.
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
                    // The old index is notified before selectedPosition changes. The partial bind
                    // runs later, compares against the new position and so turns the old cell off.
                    notifyItemChanged(selectedPosition, "caldaTia")
                    selectedId = item.id
                    selectedImage = item.giftsUrl
                    selectedName = item.giftsName
                    selectedValue = item.giftsPrice
                    selectedPosition = position
                }
                else -> {
                    // After clearing, the callback receives id -1, empty strings and a price of
                    // 0.0.
                    selectedPosition = -1
                    holder.contentView.isSelected = false
                    item.selected = false
                    selectedId = -1
                    selectedImage = ""
                    selectedName = ""
                    selectedValue = 0.0
                }
            }
            // Measured after the selection has changed, so clearing taps report a location too.
            holder.imageView.getLocationInWindow(location)
            listener.invoke(selectedId, count, selectedImage, selectedName, selectedValue, location)
        }
        // Uses the model flag because the view may still show the state of the row it last held.
        holder.contentView.isSelected = item.selected
        ImageLoaderUtils.loadImage(mContext, item.giftsUrl, holder.imageView)
        holder.nameView.text = item.giftsName
        holder.priceView.text = "${item.giftsPrice}${mContext.getString(R.string.coins)}"
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class SmallScreenGiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val imageView: ImageView = itemView.findViewById(R.id.img)
        internal val nameView: TextView = itemView.findViewById(R.id.name)
        internal val priceView: TextView = itemView.findViewById(R.id.price)
        internal val contentView: LinearLayout = itemView.findViewById(R.id.content)
        init {
            // Same sizing as four columns after five 10 dp gaps. If dp2px returns 30, a 1080 px
            // display gives (1080 - 150) / 4 = 232 px per cell.
            val deviceWidth = mDisplayWidth - DensityUtils.dp2px(mContext, 10f) * 5
            val width = deviceWidth / 4
            val layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            contentView.layoutParams = layoutParams
        }
    }

}
