/*
 * Binds home list rows whose type is 2 as a horizontal strip of video categories inside an outer
 * multi-type list. isForViewType routes matching rows here, and convert fills the row's nested
 * RecyclerView with a VideoTypeAdapter. A click on a category is forwarded to the listener with
 * the chosen VideoTypeObject.
 */
package com.caldatia.funny.caldatia.module.home.videotype

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.caldatia.funny.caldatia.module.home.adapter.VideoTypeAdapter
import com.caldatia.funny.caldatia.module.home.bean.HomeData
import com.caldatia.funny.caldatia.module.home.interfaces.FragmentVideoListener
import com.caldatia.funny.caldatia.utils.DensityUtils
import com.caldatia.funny.caldatia.widget.headers.ItemViewDelegate
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R

class VideoTypeDelegate : ItemViewDelegate<HomeData> {

    /**
     * Must be assigned before any category is clicked; otherwise the click handler throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: FragmentVideoListener

    override fun convert(holder: ViewHolder, data: HomeData, position: Int) {
        bindVideoTypes(holder, data, position)
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_video_type_view_delegate
    }

    override fun isForViewType(data: HomeData, position: Int): Boolean {
        return isVideoTypeItem(data, position)
    }


    fun isVideoTypeItem(item: HomeData, position: Int): Boolean {
        return item.type == 2
    }


    fun bindVideoTypes(holder: ViewHolder, data: HomeData, position: Int) {

        val videoTypeList = data.videoTypes
        // When the list is null or empty, the method returns before touching the views, so they
        // keep whatever they held.
        if (videoTypeList == null || videoTypeList.isEmpty()) {
            return
        }

        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
        // A new horizontal layout manager is created on every bind.
        recyclerView.layoutManager = LinearLayoutManager(holder.mContext, LinearLayoutManager.HORIZONTAL, false)
        // Replaces the view's layout params with full width and wrap-content height, which drops
        // any margins set in the layout file.
        val lp = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        recyclerView.layoutParams = lp

        // The cast holds because RecyclerView.LayoutParams extends MarginLayoutParams. The 10dp
        // bottom margin is converted to pixels for the device's density.
        val layoutParam = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParam.bottomMargin = DensityUtils.dp2px(holder.mContext, 10f)

        val adapter = VideoTypeAdapter(videoTypeList)
        // The click handler force-unwraps data.videoTypes, so that list must still be non-null and
        // cover the clicked index when the click happens.
        recyclerView.adapter = adapter
        // The list is read from the item again at click time
        adapter.setListener { index ->
            listener.onClickVideoTypeItem(data.videoTypes!![index])
        }

    }


}
