/*
 * Binds a list of comments to rows of the item_video_comment layout, each showing the commenter's
 * avatar, nickname and comment text. onCreateViewHolder and onBindViewHolder simply delegate to
 * the public createItemHolder and bindItem.
 */
package com.caldatia.funny.caldatia.module.live.adapter

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.caldatia.funny.caldatia.module.live.bean.CommentObject
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R

/**
 * 评论列表
 */
class CommentAdapter(private val data: List<CommentObject>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder  = createItemHolder(parent,viewType)

    /**
     * The cast holds because createItemHolder makes every holder here; viewType is ignored, so all
     * rows use one layout.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)  = bindItem(holder as ViewHolder,position)

    /**
     * 通过LayoutInflater加载布局生成Holder
     */
    fun createItemHolder(parent: ViewGroup, viewType: Int ): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_video_comment, parent, false)
        return ViewHolder(parent.context, view)
    }

    /**
     * The list is read by reference, so callers that change it must notify the adapter.
     */
    override fun getItemCount(): Int = data.size

    /**
     * 用于绑定数据
     */
    fun bindItem(holder: ViewHolder, position: Int) {
        val bean = data[position]
        ImageLoaderUtils.loadImage(holder.mContext, bean.head,holder.getView<View>(R.id.head) as ImageView)
        // A null or empty nickname falls back to the localized anonymous label.
        holder.setText(R.id.tv_nickname, if (TextUtils.isEmpty(bean.nickname)) holder.mContext.getString(R.string.anonymous) else bean.nickname)
        holder.setText(R.id.comment, bean.comment)
    }
}
