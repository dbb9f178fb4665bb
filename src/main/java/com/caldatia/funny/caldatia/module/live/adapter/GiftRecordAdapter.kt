/*
 * Shows received-gift records as rows of the item_show_gift_received layout. Each row holds the
 * gift image, the sender's avatar and name, the creation time, and a message built from a
 * localized prefix plus the gift name. Holders are created and bound through createItemHolder and
 * bindItem, the same pattern CommentAdapter uses.
 */
package com.caldatia.funny.caldatia.module.live.adapter

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.caldatia.funny.caldatia.module.live.bean.GiftSendRecord
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R

class GiftRecordAdapter(private val data: List<GiftSendRecord>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder  = createItemHolder(parent,viewType)

    /**
     * The cast relies on createItemHolder producing every holder; viewType is not used.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)  = bindItem(holder as ViewHolder,position)

    /**
     * 通过LayoutInflater加载布局生成Holder
     */
    fun createItemHolder(parent: ViewGroup, viewType: Int ): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_show_gift_received, parent, false)
        return ViewHolder(parent.context, view)
    }

    /**
     * Reads the list by reference, so callers that change it must notify the adapter.
     */
    override fun getItemCount(): Int  = data.size

    /**
     * 用于绑定数据
     */
    fun bindItem(holder: ViewHolder, position: Int) {
        val bean = data[position]
        val head = holder.getView<CircleImageView>(R.id.head)
        val giftImg = holder.getView<ImageView>(R.id.gift_img)
        ImageLoaderUtils.loadImage(holder.mContext,bean.giftsUrl,giftImg)
        ImageLoaderUtils.loadImage(holder.mContext,bean.userHead,head)
        // Sender names that are null or empty show the localized anonymous label instead.
        holder.setText(R.id.tv_nickname, if (TextUtils.isEmpty(bean.userName)) holder.mContext.getString(R.string.anonymous) else bean.userName)
        // createTime is displayed exactly as received, with no formatting.
        holder.setText(R.id.time, bean.createTime)
        // The message is the give_you string followed directly by giftsName, with nothing inserted
        // between them.
        holder.setText(R.id.message, holder.mContext.getString(R.string.give_you) + bean.giftsName)
    }
}
