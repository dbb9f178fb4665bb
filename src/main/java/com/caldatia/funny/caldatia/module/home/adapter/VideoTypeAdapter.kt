/*
 * Shows video types as a row of selectable tags and keeps at most one tracked as checked. A click
 * flips the checked flag on the VideoTypeObject items themselves, rebinds the changed rows and
 * then reports the clicked position to the lambda given to setListener. That lambda must be set
 * before any click.
 */
package com.caldatia.funny.caldatia.module.home.adapter

import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.caldatia.funny.caldatia.module.home.bean.VideoTypeObject
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R

class VideoTypeAdapter(val data: List<VideoTypeObject>) : RecyclerView.Adapter<ViewHolder>() {
    private lateinit var listener: (Int) -> Unit
    /**
     * Starts at the checked item, or -1 when none is checked.
     */
    private var selectedIndex = data.indexOfFirst { it.checked }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_video_header_recycleview, parent, false)
        return ViewHolder(parent.context, view)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val text = holder.getView<TextView>(R.id.text)
        text.isSelected = data[position].checked
        text.text = Html.fromHtml("<font color='#FFDD33'># </font>" + data[position].videoType)
        holder.convertView.setOnClickListener {
            // move the check mark to the clicked type
            if (selectedIndex == -1) {
                data[position].checked = true
                selectedIndex = position
                notifyItemChanged(position)
            } else if (selectedIndex != position) {
                data[position].checked = true
                data[selectedIndex].checked = false
                notifyItemChanged(position)
                notifyItemChanged(selectedIndex)
                selectedIndex = position
            }
            listener(position)
        }
    }

    fun setListener(listener: (Int) -> Unit) {
        this.listener = listener
    }
}
