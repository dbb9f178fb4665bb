/*
 * Shows live rooms as a two-column grid of cards. Each LiveObject supplies a cover image, a host
 * avatar and name, a heat or online count and a room-type label. Clicking a card reports the view
 * and its position to the lambda given to setListener. That must happen before the first click,
 * since the listener is lateinit and reading it unset throws. The card width is fixed once per
 * view holder from contentWidth, while onBindViewHolder fills in the text and images for each
 * position.
 */
package com.caldatia.funny.caldatia.module.home.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.caldatia.funny.caldatia.module.home.bean.LiveObject
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.caldatia.funny.caldatia.widget.RoundImageView
import com.hotlive.echat.R

class LiveListAdapter(private val contentWidth: Int, private val data: List<LiveObject>, private val context: Context) : RecyclerView.Adapter<LiveListAdapter.LiveViewHolder>() {
    private lateinit var listener: (View, Int) -> Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveViewHolder {
        // Inflated with no parent, so the card gets none of the parent's layout params, and the
        // holder sets its width itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_fragment_hot, null)
        return LiveViewHolder(itemView)
    }

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: LiveViewHolder, position: Int) {
        val liveData = data[position]
        ImageLoaderUtils.loadImage(context, liveData.everydayImg, holder.image)
        ImageLoaderUtils.loadImage(context, liveData.safeUserHead, holder.head)
        // Example: heat 120 in a type 1 room shows 120, a space and the heat label, and any other
        // room type uses the online label instead.
        val text = if (liveData.liveRoomType == 1) {
            " ${context.getString(R.string.heat)}"
        } else {
            " ${context.getString(R.string.online)}"
        }
        holder.heat.text = "${liveData.heat}$text"
        holder.name.text = liveData.safeUserName
        // Only type 1 rooms show the status badge: status 3 shows the waiting text unselected, and
        // any other status shows busy and selected.
        if (liveData.liveRoomType == 1) {
            holder.status.visibility = View.VISIBLE
            holder.status.isSelected = liveData.status != 3
            holder.status.text = if (liveData.status == 3) context.getString(R.string.waiting) else context.getString(R.string.busy)
        } else {
            holder.status.visibility = View.GONE
        }
        holder.liveType.text = getTypeText(liveData, context)
        // The click reports the position captured when the item was bound.
        holder.itemView.setOnClickListener { listener(it, position) }
    }

    private fun getTypeText(liveData: LiveObject, context: Context): String {
        return if (liveData.liveRoomType == 1) {
            context.getString(R.string.private_chat)
        } else if (liveData.liveRoomType == 2) {
            context.getString(R.string.party_chat)
        } else {
            context.getString(R.string.gold_show)
        }
    }

    /**
     * Inner so it can read contentWidth. Properties initialize in declaration order, so the init
     * block may only use container and image, which are assigned above it. For example, a
     * contentWidth of 721 gives 360-pixel cards through integer division.
     */
    inner class LiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val container: RelativeLayout = itemView.findViewById(R.id.relative)
        val image: RoundImageView = itemView.findViewById(R.id.image)
        init {
            // two items per row
            container.layoutParams = RelativeLayout.LayoutParams(contentWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT)
            image.setCorners(3)
        }
        val liveType: TextView = itemView.findViewById(R.id.live_type)
        val status: TextView = itemView.findViewById(R.id.status)
        val head: CircleImageView = itemView.findViewById(R.id.head)
        val name: TextView = itemView.findViewById(R.id.name)
        val heat: TextView = itemView.findViewById(R.id.heat)
    }

    fun setListener(listener: (View, Int) -> Unit) {
        this.listener = listener
    }
}
