/*
 * Shows chat messages in a RecyclerView as a coloured sender name followed by the message text.
 * The adapter only reads the list it was given. The context captured while holders are created is
 * used later during binding, so binding depends on RecyclerView creating a holder before it binds
 * one.
 */
package com.caldatia.funny.caldatia.module.live.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caldatia.funny.caldatia.module.live.bean.ChatMessage
import com.hotlive.echat.R

class ChatListAdapter(private val data: List<ChatMessage>) : RecyclerView
.Adapter<ChatListAdapter.ChatViewHolder>() {

    // Assigned in createItemHolder; reading it before any holder exists throws
    // UninitializedPropertyAccessException.
    private lateinit var mContext: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        return createItemHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        return bindItem(holder, position)
    }


    private fun createItemHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        mContext = parent.context
        val mInflater = LayoutInflater.from(parent.context)
        // Inflated with a null parent, so layout attributes on the row's root element are not
        // applied from its XML.
        val view = mInflater.inflate(R.layout.item_layout_live_chat, null)
        return ChatViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    private fun bindItem(holder: ChatViewHolder, position: Int) {
        val item = data[position]
        // Anchor messages get color_ff3376 and all other senders get color_ffdd33.
        val colorId = if (item.isAnchor) R.color.color_ff3376 else R.color.color_ffdd33
        holder.name.setTextColor(mContext.resources.getColor(colorId))
        // A null or empty name falls back to the anonymous string resource, and a colon and space
        // are appended either way.
        val name = if (TextUtils.isEmpty(item.name)) mContext.getString(R.string.anonymous) else
            item.name
        holder.name.text = "$name: "
        holder.message.text = item.message
    }


    class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.name)
        val message: TextView = itemView.findViewById(R.id.message)
    }
}
