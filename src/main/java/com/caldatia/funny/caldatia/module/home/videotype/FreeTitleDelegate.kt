/*
 * Binds title rows in the home list: a type 3 row whose detail has checked true shows its tag as
 * the heading, plus a "more" link when the price is zero. The adapter calls isForViewType to
 * choose this delegate and then convert, which forwards to bindTitleItem. The listener must be
 * assigned before any "more" tap.
 */
package com.caldatia.funny.caldatia.module.home.videotype

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.caldatia.funny.caldatia.module.home.bean.HomeData
import com.caldatia.funny.caldatia.module.home.interfaces.FragmentVideoListener
import com.caldatia.funny.caldatia.widget.headers.ItemViewDelegate
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R

class FreeTitleDelegate : ItemViewDelegate<HomeData> {

    lateinit var listener: FragmentVideoListener

    override fun isForViewType(data: HomeData, position: Int): Boolean {
        return isTitleItem(data, position)
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_video_title_view_delegate
    }

    fun isTitleItem(item: HomeData, position: Int): Boolean {
        // Type 3 rows are split with VideoListDelegate, which takes them when checked is false. A
        // null checked matches neither delegate, and detail must not be null for type 3.
        return if (item.type == 3) {
            val videoInfo = item.detail!!
            videoInfo.checked == true
        } else {
            false
        }
    }

    override fun convert(holder: ViewHolder, data: HomeData, position: Int) {
        bindTitleItem(holder, data, position)
    }

    /**
     * title
     * @param holder  holder
     * @param data    data
     * @param position 列表index
     */
    fun bindTitleItem(holder: ViewHolder, data: HomeData, position: Int) {
        val videoInfo = data.detail ?: return
        // An empty tag leaves the text already in the view, which may come from an earlier row
        // when the holder is reused.
        if (!TextUtils.isEmpty(videoInfo.tag)) {
            holder.setText(R.id.name, videoInfo.tag)
        }
        val freeMore = holder.getView<TextView>(R.id.more)
        // The exact comparison is 0.0, so a price of 0.0 shows "more" and 0.5 hides it; both cases
        // set visibility because the view is reused.
        if (videoInfo.price == 0.0) {
            freeMore.visibility = View.VISIBLE
        } else {
            freeMore.visibility = View.GONE
        }
        freeMore.setOnClickListener {
            listener.onClickFreeMore()
        }
    }

}
