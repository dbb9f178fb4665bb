/*
 * Binds video cards for type 3 home rows whose detail has checked false, and pairs with
 * FreeTitleDelegate, which takes the checked ones. contentWidth sets the card size, viewType
 * decides whether the author's avatar and name show, and isShowFree decides whether zero-price
 * videos get a free label. A card tap goes to the listener's onClickVideoItem, and an avatar tap
 * opens the uploader's profile through VideoHeadClickListener.
 */
package com.caldatia.funny.caldatia.module.home.videotype

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.caldatia.funny.caldatia.module.home.bean.HomeData
import com.caldatia.funny.caldatia.module.home.interfaces.FragmentVideoListener
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.caldatia.funny.caldatia.widget.RoundImageView
import com.caldatia.funny.caldatia.widget.headers.ItemViewDelegate
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R

class VideoListDelegate(private val contentWidth: Int, private val viewType: Int, private val isShowFree: Boolean) : ItemViewDelegate<HomeData> {

    lateinit var listener: FragmentVideoListener

    override fun isForViewType(data: HomeData, position: Int): Boolean {
        return isVideoItem(data, position)
    }

    fun isVideoItem(item: HomeData, position: Int): Boolean {
        // checked false is the opposite of FreeTitleDelegate's test. A null checked matches
        // neither delegate, and detail must not be null for type 3.
        return if (item.type == 3) {
            val videoInfo = item.detail!!
            videoInfo.checked == false
        } else {
            false
        }
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_video_layout
    }

    override fun convert(holder: ViewHolder, data: HomeData, position: Int) {
        bindVideoItem(holder, data, position)
    }

    /**
     * 最新视频item
     *
     * @param holder  holder
     * @param data    data
     * @param position 列表index
     */
    fun bindVideoItem(holder: ViewHolder, data: HomeData, position: Int) {
        val videoInfo = data.detail ?: return
        val layout = holder.getView<RelativeLayout>(R.id.relative)
        // The cards sit two across, with height 1.4 times width. For example, contentWidth 720
        // gives 360 by 504 pixels, and an odd width loses one pixel to integer division.
        val width = contentWidth / 2
        layout.layoutParams = RelativeLayout.LayoutParams(width, (width * 1.4).toInt())
        val headImg = holder.getView<CircleImageView>(R.id.head)
        val name = holder.getView<TextView>(R.id.name)
        //如果是作者页面、头像
        if (viewType == 2) {
            headImg.visibility = View.VISIBLE
            name.isSelected = true
            name.text = videoInfo.userName
            ImageLoaderUtils.loadImage(holder.mContext, videoInfo.userHead, headImg)
        } else {
            name.isSelected = false
            headImg.visibility = View.GONE
            name.text = "one hour after"
        }
        // Counts above 999 are capped, so 1500 shows "999+" while 999 shows "999".
        holder.setText(R.id.zan_num, if (videoInfo.support > 999) "999+" else "" + videoInfo.support)
        holder.setText(R.id.see_num, if (videoInfo.watchNumber > 999) "999+" else "" + videoInfo.watchNumber)
        holder.setText(R.id.explain, videoInfo.videoDescription)
        val coins = holder.getView<ImageView>(R.id.coins)
        val price = holder.getView<TextView>(R.id.price)
        // A price of zero or below hides the coin icon. Without isShowFree the text is cleared so
        // a reused view shows no stale price.
        if (videoInfo.price <= 0) {
            coins.visibility = View.GONE
            if (isShowFree) {
                price.isSelected = true
                price.text = holder.mContext.getString(R.string.free)
            } else {
                price.text = ""
            }
        } else {
            price.isSelected = false
            coins.visibility = View.VISIBLE
            // The price is joined as a number, so 20.0 shows "20.0 " followed by the gold string.
            price.text = "" + videoInfo.price + " " + holder.mContext.getString(R.string.gold)
        }

        coins.visibility = View.GONE
        val ivImage = holder.getView<RoundImageView>(R.id.image)
        ivImage.setBorderRadius(5)// 圆角半径
        ivImage.setCorners(15) // 设置圆角的位置（全部的圆角）

        //加载封面图
        ImageLoaderUtils.loadImage(holder.mContext, videoInfo.imgUrl, ivImage)
        val background = holder.getView<RoundImageView>(R.id.gradien)
        background.setBorderRadius(5)
        background.setCorners(15)

        //查看视频详情
        holder.convertView.setOnClickListener {
            listener.onClickVideoItem(position, videoInfo)
        }

        //查看作者信息
        headImg.setOnClickListener(VideoHeadClickListener(holder, videoInfo))
    }
}
