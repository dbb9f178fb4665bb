/*
 * Fills a RecyclerView with watched videos from historyList and reports taps on its cells. Each
 * created cell gets its own HistoryClickListener. onBindViewHolder fills the cell from the item at
 * its position and stores that position in the view's tag. The listener then reads the tag and
 * passes the position to itemClick. Rows are drawn from historyList as it stands, so the adapter
 * must be notified after the list changes.
 */
package com.caldatia.funny.caldatia.module.me.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.caldatia.funny.caldatia.module.me.bean.WatchHistoryObject
import com.caldatia.funny.caldatia.module.me.interfaces.ItemClick
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.hotlive.echat.R

/**
 * 观看历史视频格子。A click hands itemClick the clicked view and the position of the cell it
 * shows.
 */
class VideoHistoryAdapter(
        private val historyList: ArrayList<WatchHistoryObject>,
        private val context: Context,
        private val itemClick: ItemClick) : RecyclerView.Adapter<VideoHistoryAdapter.HistoryHolder>() {

    override fun getItemCount(): Int = historyList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_video_history, parent, false)
        // The listener is attached once per created view, not once per bind, and it learns the
        // position from the tag.
        view.setOnClickListener(HistoryClickListener())
        return HistoryHolder(view)
    }

    override fun onBindViewHolder(holder: HistoryHolder, position: Int) {
        val history = historyList[position]
        Glide.with(context)
                .load(history.imgUrl)
                .into(holder.imgUrl)
        holder.titleText.text = history.title
        ImageLoaderUtils.loadImage(context, history.userHead, holder.headImage)
        holder.nameText.text = history.userName
        // Both counts are shown as plain numbers, so a support count of 1200 reads "1200".
        holder.thumbUpText.text = history.support.toString()
        holder.seeText.text = history.watchNumber.toString()
        // Read by HistoryClickListener to report which cell was tapped.
        holder.itemView.tag = position
    }

    inner class HistoryHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgUrl: ImageView = view.findViewById(R.id.img_url)
        val titleText: TextView = view.findViewById(R.id.tv_videoTitle)
        val headImage: ImageView = view.findViewById(R.id.img_head)
        val nameText: TextView = view.findViewById(R.id.tv_user_name)
        val thumbUpText: TextView = view.findViewById(R.id.tv_thumbUp)
        val seeText: TextView = view.findViewById(R.id.tv_see)
    }

    internal inner class HistoryClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // The tag holds the position of this view's most recent bind, and the cast expects the
            // Int that onBindViewHolder stored there.
            itemClick.onItemClick(v, v.tag as Int)
        }
    }
}
