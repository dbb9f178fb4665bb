/*
 * Lays out the home feed as a mixed grid: four item delegates are registered at construction, and
 * setListener gives all of them one shared FragmentVideoListener. When the adapter is attached to
 * a RecyclerView, a span-size callback picks how many grid columns each HomeData item spans. It
 * reads the same datas list the base adapter was built from, so positions map directly to items.
 */
package com.caldatia.funny.caldatia.module.home.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.caldatia.funny.caldatia.module.home.bean.HomeData
import com.caldatia.funny.caldatia.module.home.interfaces.FragmentVideoListener
import com.caldatia.funny.caldatia.module.home.videotype.FreeTitleDelegate
import com.caldatia.funny.caldatia.module.home.videotype.LiveListDelegate
import com.caldatia.funny.caldatia.module.home.videotype.VideoListDelegate
import com.caldatia.funny.caldatia.module.home.videotype.VideoTypeDelegate
import com.caldatia.funny.caldatia.widget.headers.MultiItemTypeAdapter
import com.caldatia.funny.caldatia.widget.headers.WrapperUtils

class HomeMultiTypeAdapter(context: Context?, contentWidth: Int, type: Int, datas: List<HomeData>?, isShowFree: Boolean) : MultiItemTypeAdapter<HomeData>(context, datas) {
    private val titleDelegate = FreeTitleDelegate()
    private val videoDelegate = VideoListDelegate(contentWidth, type, isShowFree)
    private val liveDelegate = LiveListDelegate()
    private val videoTypeDelegate = VideoTypeDelegate()

    init {
        addItemViewDelegate(titleDelegate)
        addItemViewDelegate(videoDelegate)
        addItemViewDelegate(liveDelegate)
        addItemViewDelegate(videoTypeDelegate)
    }

    fun setListener(listener: FragmentVideoListener) {
        videoDelegate.listener = listener
        titleDelegate.listener = listener
        liveDelegate.listener = listener
        videoTypeDelegate.listener = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        WrapperUtils.setSpanSizeCallback(recyclerView, object : WrapperUtils.SpanSizeCallback {
            // Example with spanCount 2: a type 1 or type 2 item returns 2, and a type 3 item
            // returns 2 only when its detail is checked. Any other item uses the previous lookup's
            // span, or 1 when there was none. The type test runs first, so detail is only
            // dereferenced for type 3 items, and those must have a non-null detail.
            override fun getSpanSize(layoutManager: GridLayoutManager, oldLookup: GridLayoutManager.SpanSizeLookup?, position: Int): Int {
                // types 1, 2 and checked type 3 items take the full row
                return if (datas[position].type == 1) {
                    layoutManager.spanCount
                } else if ((datas[position].type == 3 && datas[position].detail!!.checked) || datas[position].type == 2) {
                    layoutManager.spanCount
                } else {
                    oldLookup?.getSpanSize(position) ?: 1
                }
            }
        })
    }
}
