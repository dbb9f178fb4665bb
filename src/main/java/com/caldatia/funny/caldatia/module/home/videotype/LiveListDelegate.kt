/*
 * Binds type 1 home rows, which show up to two live rooms held in the row's liveObjects. One room
 * gets the horizontal layout with a large cover and background. Two or more get the vertical
 * layout with a "more" link, and exactly two also fill a second card. Card, avatar and "more" taps
 * go to the FragmentVideoListener or to the anchor click listeners, which open a profile. Each
 * branch sets visibility itself because holders are reused between rows.
 */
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

class LiveListDelegate : ItemViewDelegate<HomeData> {

    /**
     * Must be assigned before any card or "more" tap, since it is read only inside the click
     * lambdas.
     */
    lateinit var listener: FragmentVideoListener

    override fun isForViewType(data: HomeData, position: Int): Boolean {
        return isLiveItem(data, position)
    }

    fun isLiveItem(item: HomeData, position: Int): Boolean {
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
        // A row with null liveObjects leaves the holder untouched, so it keeps whatever an earlier
        // row drew.
        val liveObjects = data.liveObjects ?: return
        val firstCard = holder.getView<FrameLayout>(R.id.live1)
        val firstBackground = holder.getView<RoundImageView>(R.id.background1)
        val mask = holder.getView<RoundImageView>(R.id.mask)
        // Radius 2 and corner mask 15 are set on every bind, the same values used for the second
        // card's image.
        mask.setBorderRadius(2)
        mask.setCorners(15)

        firstBackground.setBorderRadius(2)
        firstBackground.setCorners(15)
        val firstImage = holder.getView<ImageView>(R.id.img1)
        val firstName = holder.getView<TextView>(R.id.text_live1)
        val firstType = holder.getView<TextView>(R.id.live_type1)
        val firstStatus = holder.getView<TextView>(R.id.status1)
        val firstHead = holder.getView<CircleImageView>(R.id.head1)
        val linearHor = holder.getView<LinearLayout>(R.id.linear_hor)
        val background = holder.getView<View>(R.id.background)
        val more = holder.getView<TextView>(R.id.more)
        val linearVer = holder.getView<LinearLayout>(R.id.linear_ver)
        // The first cover and avatar load for any non-empty list, before the layout is chosen by
        // size.
        if (liveObjects.isNotEmpty()) {
            ImageLoaderUtils.loadImage(holder.mContext, liveObjects[0].everydayImg, firstImage)
            ImageLoaderUtils.loadImage(holder.mContext, liveObjects[0].safeUserHead, firstHead)
        }

        // One room selects the horizontal layout. Its cover also fills firstBackground under a
        // translucent mask, and the "more" link stays INVISIBLE, so it still takes up its space.
        if (liveObjects.size == 1) {
            linearHor.visibility = View.VISIBLE
            linearVer.visibility = View.GONE
            firstCard.visibility = View.VISIBLE
            firstBackground.visibility = View.VISIBLE
            mask.visibility = View.VISIBLE
            ImageLoaderUtils.loadImage(holder.mContext, liveObjects[0].everydayImg, firstBackground)
            mask.setImageResource(R.drawable.drawable_color_80ffffff)
            holder.setText(R.id.name_hor, liveObjects[0].userName)
            // The horizontal count is the bare heat number, for example 120 gives "120", with no
            // heat or online suffix.
            holder.setText(R.id.num_hor, liveObjects[0].heat.toString() + "")
            // 私聊房间显示状态：3 为等待，其余为忙碌
            if (liveObjects[0].liveRoomType == 1) {
                firstStatus.visibility = View.VISIBLE
                firstStatus.isSelected = liveObjects[0].status != 3
                firstStatus.text = if (liveObjects[0].status == 3) {
                    holder.mContext.getString(R.string.waiting)
                } else {
                    holder.mContext.getString(R.string.busy)
                }

            } else {
                firstStatus.visibility = View.GONE
            }
            // Each room is labelled by getLiveTypeText, which uses the same liveRoomType codes as
            // the status block above.
            firstType.text = getLiveTypeText(liveObjects[0], holder.mContext)
            background.setBackgroundResource(R.drawable.background_gradien_50000000_to_00000000)
            more.visibility = View.INVISIBLE
        } else if (liveObjects.size > 1) {
            linearHor.visibility = View.GONE
            linearVer.visibility = View.VISIBLE
            firstCard.visibility = View.VISIBLE
            holder.setText(R.id.name_ver, liveObjects[0].userName)
            // Type 1 rooms append the heat string and other types the online string. For example,
            // heat 120 in a type 2 room gives "120 " followed by the online text.
            var num: String
            if (liveObjects[0].liveRoomType == 1) {
                num = "${liveObjects[0].heat} ${holder.mContext.getString(R.string.heat)}"
            } else {
                num = "${liveObjects[0].heat} ${holder.mContext.getString(R.string.online)}"
            }
            if (liveObjects[0].liveRoomType == 1) {
                firstStatus.visibility = View.VISIBLE
                firstStatus.isSelected = liveObjects[0].status != 3
                firstStatus.text = if (liveObjects[0].status == 3) {
                    holder.mContext.getString(R.string.waiting)
                } else {
                    holder.mContext.getString(R.string.busy)
                }
            } else {
                firstStatus.visibility = View.GONE
            }
            firstType.text = getLiveTypeText(liveObjects[0], holder.mContext)
            holder.setText(R.id.num_ver, num)
            background.setBackgroundResource(R.color.color_535969)
            more.visibility = View.VISIBLE
        } else {
            // An empty list shows no card, so a recycled holder's card can't be tapped.
            firstCard.visibility = View.GONE
        }
        // The lambda reads liveObjects[0] only when tapped and passes the bind-time position with
        // slot index 0.
        firstCard.setOnClickListener {
            listener.onClickLiveItem(position, 0, liveObjects[0])
        }
        // The avatar opens the profile of entry 0 through FirstAnchorClickListener rather than the
        // card's listener callback.
        firstHead.setOnClickListener(FirstAnchorClickListener(holder, data))

        val secondCard = holder.getView<FrameLayout>(R.id.live2)
        val secondImage = holder.getView<RoundImageView>(R.id.img2)
        secondImage.setCorners(15)
        secondImage.setBorderRadius(2)
        val secondName = holder.getView<TextView>(R.id.text_live2)
        val secondType = holder.getView<TextView>(R.id.live_type2)
        val secondStatus = holder.getView<TextView>(R.id.status2)
        val secondHead = holder.getView<CircleImageView>(R.id.head2)
        // Only a list of exactly two fills the second card. Sizes 1, 3 or more hide it, so a third
        // entry is never shown.
        if (liveObjects.size == 2) {
            // The first card's cover and mask are hidden here; the size-1 branch shows them again.
            firstBackground.visibility = View.GONE
            mask.visibility = View.GONE
            firstImage.scaleType = ImageView.ScaleType.CENTER_CROP
            secondCard.visibility = View.VISIBLE
            ImageLoaderUtils.loadImage(holder.mContext, liveObjects[1].everydayImg, secondImage)
            ImageLoaderUtils.loadImage(holder.mContext, liveObjects[1].safeUserHead, secondHead)
            holder.setText(R.id.name2, liveObjects[1].safeUserName)
            // The count uses the same suffix rule as the first card, for example "45 " followed by
            // the heat text for a type 1 room.
            val num: String = if (liveObjects[1].liveRoomType == 1) {
                "${liveObjects[1].heat} ${holder.mContext.getString(R.string.heat)}"
            } else {
                "${liveObjects[1].heat} ${holder.mContext.getString(R.string.online)}"
            }
            if (liveObjects[1].liveRoomType == 1) {
                secondStatus.visibility = View.VISIBLE
                // As on the first card, the selected state is true for every status except 3.
                secondStatus.isSelected = liveObjects[1].status != 3
                secondStatus.text = if (liveObjects[1].status == 3) {
                    holder.mContext.getString(R.string.waiting)
                } else {
                    holder.mContext.getString(R.string.busy)
                }

            } else {
                secondStatus.visibility = View.GONE
            }
            secondType.text = getLiveTypeText(liveObjects[1], holder.mContext)
            holder.setText(R.id.num2, num)
        } else {
            secondCard.visibility = View.GONE
        }
        // The lambda reads liveObjects[1] at tap time and reports slot index 1.
        secondCard.setOnClickListener {
            listener.onClickLiveItem(position, 1, liveObjects[1])
        }
        // SecondAnchorClickListener looks up entry 1 of the same row when the second avatar is
        // tapped.
        secondHead.setOnClickListener(SecondAnchorClickListener(holder, data))
        // Set on every bind, including the size-1 case where the link is INVISIBLE and so does not
        // receive taps.
        more.setOnClickListener {
            listener.onClickLiveMore()
        }
    }

    /**
     * Code 1 maps to private chat, 2 to party chat, and any other value, including 0 or an unknown
     * code, to gold show.
     */
    private fun getLiveTypeText(liveObject: LiveObject, context: Context): String {
        return if (liveObject.liveRoomType == 1) {
            context.getString(R.string.private_chat)
        } else if (liveObject.liveRoomType == 2) {
            context.getString(R.string.party_chat)
        } else {
            context.getString(R.string.gold_show)
        }
    }
}
