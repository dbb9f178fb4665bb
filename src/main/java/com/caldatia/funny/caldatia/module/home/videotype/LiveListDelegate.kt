package com.caldatia.funny.caldatia.module.home.videotype

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caldatia.funny.caldatia.module.home.bean.HomeData
import com.caldatia.funny.caldatia.module.home.bean.LiveObject
import com.caldatia.funny.caldatia.module.home.interfaces.FragmentVideoListener
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.caldatia.funny.caldatia.widget.RoundImageView
import com.caldatia.funny.caldatia.widget.headers.ItemViewDelegate
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R

/**
 * Binds one type-1 HomeData row into one or two live cards. One object gives the horizontal card,
 * exactly two give two cards, and three or more give the vertical first card plus "more".
 */
class LiveListDelegate : ItemViewDelegate<HomeData> {

    /**
     * Must be assigned before any card or "more" is clicked; reading an unset lateinit throws.
     */
    lateinit var listener: FragmentVideoListener

    override fun isForViewType(data: HomeData, position: Int): Boolean {
        return isLiveItem(data, position)
    }

    /**
     * Only type 1 matches; the position is not used.
     */
    fun isLiveItem(item: HomeData, i: Int): Boolean {
        return item.type == 1
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_live_item_view_delegate
    }

    override fun convert(holder: ViewHolder, data: HomeData, position: Int) {
        bindLiveItems(holder, data, position)
    }

    /**
     * 直播item
     *
     * @param holder  holder
     * @param data    data
     * @param position 列表index
     */
    fun bindLiveItems(holder: ViewHolder, data: HomeData, position: Int) {
        // A null list returns before any view is touched, so a recycled holder keeps its previous
        // content and listeners.
        val liveObjects = data.liveObjects ?: return
        val face1 = holder.getView<FrameLayout>(R.id.live1)
        val image1 = holder.getView<RoundImageView>(R.id.background1)
        val mask = holder.getView<RoundImageView>(R.id.mask)
        mask.setBorderRadius(2)
        mask.setCorners(15)

        image1.setBorderRadius(2)
        image1.setCorners(15)
        val bottom1 = holder.getView<ImageView>(R.id.img1)
        val name1 = holder.getView<TextView>(R.id.text_live1)
        val type1 = holder.getView<TextView>(R.id.live_type1)
        val status1 = holder.getView<TextView>(R.id.status1)
        val head1 = holder.getView<CircleImageView>(R.id.head1)
        val linearHor = holder.getView<LinearLayout>(R.id.linear_hor)
        val background = holder.getView<View>(R.id.background)
        val more = holder.getView<TextView>(R.id.more)
        val linearVer = holder.getView<LinearLayout>(R.id.linear_ver)
        if (liveObjects.isNotEmpty()) {
            ImageLoaderUtils.loadImage(holder.mContext, liveObjects[0].everydayImg, bottom1)
            ImageLoaderUtils.loadImage(holder.mContext, liveObjects[0].safeUserHead, head1)
        }

        // A single room uses the horizontal layout, where the count is shown with no heat or
        // online suffix.
        if (liveObjects.size == 1) {
            linearHor.visibility = View.VISIBLE
            linearVer.visibility = View.GONE
            face1.visibility = View.VISIBLE
            image1.visibility = View.VISIBLE
            mask.visibility = View.VISIBLE
            ImageLoaderUtils.loadImage(holder.mContext, liveObjects[0].everydayImg, image1)
            mask.setImageResource(R.drawable.drawable_color_80ffffff)
            holder.setText(R.id.name_hor, liveObjects[0].userName)
            holder.setText(R.id.num_hor, liveObjects[0].heat.toString() + "")
            // 私聊房间显示状态：3 为等待，其余为忙碌
            if (liveObjects[0].liveRoomType == 1) {
                status1.visibility = View.VISIBLE
                // The selected state marks a busy room; status 3 (waiting) is the only unselected
                // case.
                status1.isSelected = liveObjects[0].status != 3
                status1.text = if (liveObjects[0].status == 3) {
                    holder.mContext.getString(R.string.waiting)
                } else {
                    holder.mContext.getString(R.string.busy)
                }

            } else {
                status1.visibility = View.GONE
            }
            type1.text = getLiveTypeText(liveObjects[0], holder.mContext)
            background.setBackgroundResource(R.drawable.background_gradien_50000000_to_00000000)
            // INVISIBLE rather than GONE, so "more" keeps its space in the layout.
            more.visibility = View.INVISIBLE
        } else if (liveObjects.size > 1) {
            linearHor.visibility = View.GONE
            linearVer.visibility = View.VISIBLE
            face1.visibility = View.VISIBLE
            holder.setText(R.id.name_ver, liveObjects[0].userName)
            var num: String
            // Private rooms (type 1) count heat and the others count viewers, for example "120
            // heat" against "120 online".
            if (liveObjects[0].liveRoomType == 1) {
                num = "${liveObjects[0].heat} ${holder.mContext.getString(R.string.heat)}"
            } else {
                num = "${liveObjects[0].heat} ${holder.mContext.getString(R.string.online)}"
            }
            if (liveObjects[0].liveRoomType == 1) {
                status1.visibility = View.VISIBLE
                status1.isSelected = liveObjects[0].status != 3
                status1.text = if (liveObjects[0].status == 3) {
                    holder.mContext.getString(R.string.waiting)
                } else {
                    holder.mContext.getString(R.string.busy)
                }
            } else {
                status1.visibility = View.GONE
            }
            type1.text = getLiveTypeText(liveObjects[0], holder.mContext)
            holder.setText(R.id.num_ver, num)
            background.setBackgroundResource(R.color.color_535969)
            more.visibility = View.VISIBLE
        } else {
            // An empty list shows no card, so a recycled holder's card can't be tapped.
            face1.visibility = View.GONE
        }
        // The list is read when the card is clicked, so index 0 must exist then.
        face1.setOnClickListener {
            listener.onClickLiveItem(position, 0, liveObjects[0])
        }
        head1.setOnClickListener(FirstAnchorClickListener(holder, data))

        val face2 = holder.getView<FrameLayout>(R.id.live2)
        val bottom2 = holder.getView<RoundImageView>(R.id.img2)
        bottom2.setCorners(15)
        bottom2.setBorderRadius(2)
        val name2 = holder.getView<TextView>(R.id.text_live2)
        val type2 = holder.getView<TextView>(R.id.live_type2)
        val status2 = holder.getView<TextView>(R.id.status2)
        val head2 = holder.getView<CircleImageView>(R.id.head2)
        // Only exactly two objects show the second card; with three or more it is hidden and
        // "more" is shown.
        if (liveObjects.size == 2) {
            // The first card's cover and mask are hidden here; the size-1 branch shows them again.
            image1.visibility = View.GONE
            mask.visibility = View.GONE
            bottom1.scaleType = ImageView.ScaleType.CENTER_CROP
            face2.visibility = View.VISIBLE
            ImageLoaderUtils.loadImage(holder.mContext, liveObjects[1].everydayImg, bottom2)
            ImageLoaderUtils.loadImage(holder.mContext, liveObjects[1].safeUserHead, head2)
            holder.setText(R.id.name2, liveObjects[1].safeUserName)
            val num: String = if (liveObjects[1].liveRoomType == 1) {
                "${liveObjects[1].heat} ${holder.mContext.getString(R.string.heat)}"
            } else {
                "${liveObjects[1].heat} ${holder.mContext.getString(R.string.online)}"
            }
            if (liveObjects[1].liveRoomType == 1) {
                status2.visibility = View.VISIBLE
                status2.isSelected = liveObjects[1].status != 3
                status2.text = if (liveObjects[1].status == 3) {
                    holder.mContext.getString(R.string.waiting)
                } else {
                    holder.mContext.getString(R.string.busy)
                }

            } else {
                status2.visibility = View.GONE
            }
            type2.text = getLiveTypeText(liveObjects[1], holder.mContext)
            holder.setText(R.id.num2, num)
        } else {
            face2.visibility = View.GONE
        }
        // Reads index 1 when clicked, so this needs a second object at that moment.
        face2.setOnClickListener {
            listener.onClickLiveItem(position, 1, liveObjects[1])
        }
        head2.setOnClickListener(SecondAnchorClickListener(holder, data))
        more.setOnClickListener {
            listener.onClickLiveMore()
        }
    }

    /**
     * Maps 1 to private chat and 2 to party chat; every other value, including unknown ones, shows
     * gold show.
     */
    private fun getLiveTypeText(liveObject: LiveObject, context: Context): String {
        val liveTypeText: String
        liveTypeText = if (liveObject.liveRoomType == 1) {
            context.getString(R.string.private_chat)
        } else if (liveObject.liveRoomType == 2) {
            context.getString(R.string.party_chat)
        } else {
            context.getString(R.string.gold_show)
        }
        return liveTypeText
    }
}
