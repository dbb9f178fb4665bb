/*
 * Lists an anchor's received gifts as image-plus-count cells in a RecyclerView. Each holder sizes
 * its cell once, when it is created, from the display width passed in, so all cells share one
 * size. Binding then only loads the gift image URL and sets the count text.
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
import com.caldatia.funny.caldatia.module.live.bean.GiftObject
import com.caldatia.funny.caldatia.utils.DensityUtils
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.hotlive.echat.R

class GiftListAdapter(private val mContext: Context, private val mList: List<GiftObject>, private
                val mDisplayWidth: Int) : RecyclerView.Adapter<GiftListAdapter.GiftViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
        return createItemHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {
        return bindItem(holder, position)
    }

    private fun createItemHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_anchor_receive_gift, parent, false)
        return GiftViewHolder(itemView)
    }

    private fun bindItem(holder: GiftViewHolder, position: Int) {
        val item = mList[position]
        ImageLoaderUtils.loadImage(mContext, item.giftsUrl, holder.giftImage)
        // A count of 5, for example, shows as "X 5".
        holder.numberText.text = "X " + item.count
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Declared inner so the init block can read mContext and mDisplayWidth.
     */
    inner class GiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val giftImage: ImageView = itemView.findViewById(R.id.img)
        val numberText: TextView = itemView.findViewById(R.id.num)
        private val contentLayout: LinearLayout = itemView.findViewById(R.id.content)

        init {
            // each item takes half of the display width minus 144dp of margins
            val marginHorizontal = DensityUtils.dp2px(mContext, 144f)
            // Example: a 1080px display at density 3 makes 144dp equal 432px, giving width
            // (1080-432)/2=324px; integer division drops any remainder.
            val width = (mDisplayWidth - marginHorizontal) / 2
            val height = width / 2
            contentLayout.layoutParams = LinearLayout.LayoutParams(width, height)
            // The image is a square whose side equals the cell height, 162px in the example above.
            giftImage.layoutParams = LinearLayout.LayoutParams(height, height)
        }

    }

}
