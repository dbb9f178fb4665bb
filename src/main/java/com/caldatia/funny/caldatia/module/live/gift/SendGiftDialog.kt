/*
 * Shows a bottom-anchored dialog where the user picks a gift from a paged horizontal list and
 * sends it, either as a reward on a video or as a gift in a chat channel. The Builder inflates the
 * layout, binds the views and loads the gift list from LiveApi.findAllGifts into the adapter, with
 * one indicator dot per page of four. The adapter's selection callback fills the shared selection
 * fields (id, count, url, title, price, start point), which the commit click later reads. On
 * success each send path plays a fly animation and stores the new balance in
 * AppConfig.personCenter.userPackage. The charge listener and full-screen player must be set
 * before the recharge button is tapped, since both are lateinit.
 */
package com.caldatia.funny.caldatia.module.live.gift

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.annotation.StyleRes
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caldatia.funny.caldatia.chat.ChatEventAdapter
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.live.adapter.SmallScreenGiftAdapter
import com.caldatia.funny.caldatia.module.live.api.LiveApi
import com.caldatia.funny.caldatia.module.live.bean.GiftItem
import com.caldatia.funny.caldatia.module.main.services.LiveService
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.DensityUtils
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.utils.LogUtils
import com.caldatia.funny.caldatia.utils.SendBirdUtils.ChannelManager
import com.caldatia.funny.caldatia.utils.SendBirdUtils.MessageSender
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.caldatia.funny.caldatia.utils.ViewAnimHelper
import com.caldatia.funny.caldatia.widget.HorizontalPageLayoutManager
import com.caldatia.funny.caldatia.widget.MyStandardGSYVideoPlayer
import com.caldatia.funny.caldatia.widget.PagingScrollHelper
import com.caldatia.funny.caldatia.widget.SpaceItemDecoration
import com.hotlive.echat.R
import com.sendbird.android.GroupChannel
import com.sendbird.android.OpenChannel
import com.sendbird.android.BaseMessage
import org.json.JSONObject

/**
 * A plain Dialog subclass with no behaviour of its own; instances are created and configured
 * through Builder.
 */
class SendGiftDialog(context: Context, @StyleRes themeResId: Int) : Dialog(context, themeResId) {

    /**
     * One Builder owns at most one dialog and acts as the click listener for its close, commit and
     * recharge buttons.
     */
    class Builder(private val context: Activity) : View.OnClickListener {

        /**
         * Cached so that repeated build() calls return the same dialog without inflating the
         * layout again or reloading the gifts.
         */
        private var dialog: SendGiftDialog? = null
        private var adapter: SmallScreenGiftAdapter? = null
        private lateinit var list: RecyclerView
        /**
         * Shared by reference with the adapter, so appending here and calling notifyDataSetChanged
         * updates the list.
         */
        private val gifts = mutableListOf<GiftItem>()

        private lateinit var dissmiss: ImageView
        private lateinit var num: TextView
        private lateinit var point: LinearLayout
        private lateinit var imgAnimator: ImageView
        private lateinit var commit: TextView
        private lateinit var recharge: TextView
        private lateinit var view: View
        /**
         * Holds one dot per page, in page order, so a page index from the paging helper indexes
         * this list directly.
         */
        private val pointViews = mutableListOf<ImageView>()

        /**
         * Built in initView with arguments 1 and 4; updatePoints also counts four gifts per page,
         * so the two must stay in step.
         */
        private lateinit var layoutManager: HorizontalPageLayoutManager
        private val pagingScrollHelper = PagingScrollHelper()

        //当前选中的页
        private var selectedPosition = -1
        /**
         * -1 means no gift has been selected yet, and the commit click then does nothing.
         */
        private var giftId = -1
        //购买数量
        private var number = 1
        //礼物的url
        private var url = ""
        //礼物的名称
        private var title = ""
        //赠送礼物的地点
        private var startPoint: IntArray = IntArray(2)
        //赠送礼物用的key值
        private var key = ""
        //视频ID
        private var videoId = -1
        //视频指定的用户ID
        private var videoUserId = -1
        //礼物的价格
        private var balance = 0.0
        /**
         * When set through setChannel, the video-reward path sends a chat message to this channel;
         * otherwise it only animates.
         */
        private var mChannel: GroupChannel? = null
        /**
         * If this field or mGroupChannel is non-null, or key is non-empty, the commit click takes
         * the giveGift path instead of the video reward.
         */
        private var mOpenChannel: OpenChannel? = null
        private var mGroupChannel: GroupChannel? = null
        private var videoImg= ""
        fun setVideoId(videoId: Int) {
            this.videoId = videoId
        }
        fun setVideoUserId(videoUserId: Int) {
            this.videoUserId = videoUserId
        }
        fun setChannel(value: GroupChannel) {
            this.mChannel = value
        }
        fun setVideoImg(value: String) {
            this.videoImg = value
        }

        private lateinit var onCharge: () -> Unit

        private lateinit var videoPlayer: MyStandardGSYVideoPlayer

        /**
         * Called with the gift id, url, count and title on the giveGift path, before the server
         * call and whatever its outcome.
         */
        private lateinit var listener: (id: Int, url: String, count: Int, title: String) -> Unit

        /**
         * @param listener 点击充值的回调
         */
        fun setChargeListener(listener: () -> Unit) {
            this.onCharge = listener
        }

        /**
         * @param player 点击充值时会触发其全屏按钮的播放器
         */
        fun setFullScreenPlayer(player: MyStandardGSYVideoPlayer) {
            this.videoPlayer = player
        }



        /**
         * The steps run in a fixed order: initView binds the views that initRecyclerView and
         * setListener use, and initData starts the asynchronous gift load last. The window is then
         * pinned to the bottom and sized to match its parent in both directions.
         */
        fun build(): SendGiftDialog {
            if (dialog == null) {
                dialog = SendGiftDialog(context, R.style.DialogNoTitle)
                val view: View = context.layoutInflater.inflate(R.layout.small_dialog_send_gift, null)
                initView(view)
                initRecyclerView()
                setListener()
                initData()
                dialog!!.setContentView(view)
                dialog!!.window!!.apply {
                    setGravity(Gravity.BOTTOM)
                    dialog!!.setCanceledOnTouchOutside(true)
                    dialog!!.setCancelable(true)
                    attributes = attributes.apply {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        height = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                }
            }
            return dialog!!
        }


        override fun onClick(v: View) {
            when (v.id) {
                R.id.dissmiss -> dismissDialog()
                //充值
                R.id.recharge -> {
                    onCharge()
                    // Presses the player's full-screen button; this throws if setFullScreenPlayer
                    // was never called.
                    videoPlayer.fullscreenButton.performClick()
                    dismissDialog()
                }
                //赠送
                R.id.commit -> {
                    if (giftId == -1) {
                        return
                    }
                    // The stored price is compared with AppConfig.personCenter.userPackage. If it is
                    // larger, the send stops and the user is told to recharge.
                    if (balance > AppConfig.personCenter.userPackage) {
                        ToastUtils.showLongToast(context.getString(R.string.the_balance_is_insufficient_please_recharge_it))
                        return
                    }
                    // With no key and no open or group channel, the gift is treated as a reward on
                    // the video given by videoId and videoUserId.
                    if (TextUtils.isEmpty(key) && mOpenChannel == null && mGroupChannel == null) {
                        // A zero-priced gift skips the server call. The message is sent only when
                        // a channel was set; sending it plays the animation.
                        if (balance == 0.0) {
                            if (mChannel == null) playGiftAnimation()
                            if (mChannel != null) {
                                sendGiftMessage()
                            }
                            ToastUtils.showLongToast(context.getString(R.string.presented_success))
                            return
                        }
                        // On success, without a channel the gift only animates.
                        LiveApi.rewardVideo(giftId, videoId, number, videoUserId, object : ApiCallback<Double>() {
                            override fun onSuccess(data: Double) {
                                // The server returns the new balance, which is stored globally
                                // before the coin label is refreshed.
                                AppConfig.personCenter.userPackage = data
                                if (mChannel != null) sendGiftMessage() else playGiftAnimation()
                                ToastUtils.showLongToast(context.getString(R.string.presented_success))
                                updateCoinText()
                            }

                        })
                    } else {
                        listener.invoke(giftId, url, number, title)
                        if (balance == 0.0) {
                            // A zero-priced gift skips giveGift and passes the current balance
                            // on to sendGiftWithCoins.
                            sendGiftWithCoins(AppConfig.personCenter.userPackage)
                            return
                        }
                        //赠送礼物
                        LiveApi.giveGift(key, giftId, number, 1, object : ApiCallback<Double>() {
                            override fun onSuccess(data: Double) {
                                sendGiftWithCoins(data)
                            }
                        })
                    }
                }
            }
        }

        /**
         * 发送点播礼物消息
         *
         */
        private fun sendGiftMessage() {
            // Builds the message payload from the video fields and the gift url. The animation
            // starts before the send and does not wait for its result. mChannel is
            // force-unwrapped, so callers must check it first.
            val content = JSONObject()
            content.put("videoId", videoId)
            content.put("videoImg", videoImg)
            content.put("giftUrl", url)
            content.put("videoUserId", videoUserId)
            playGiftAnimation()
            // The payload goes as the message data with the custom type "Gift", and only the
            // result is logged.
            ChannelManager.sendTextMessage(
                mChannel!!,
                context.getString(R.string.send_gift_message_tip),
                content.toString(),
                "Gift",
                SendMessageCallback()
            )
        }


        /**
         * @param balance 最新余额
         * 发送礼物,并刷新余额
         */
        private fun sendGiftWithCoins(balance: Double) {
            // Animates, then sends the gift fields under keys supplied by LiveService through
            // MessageSender with both channel fields, and finally stores the balance. Unlike the
            // rewardVideo path, it does not call updateCoinText.
            playGiftAnimation();
            val body = JSONObject()
            body.put(LiveService.getGiftIdKey(), giftId)
            body.put(LiveService.getGiftImgUrlKey(), url)
            body.put(LiveService.getGiftAmountKey(), number)
            body.put(LiveService.getGiftNameKey(), title)
            MessageSender.sendMessage(null, body.toString(), LiveService.getGiftsKey(), mOpenChannel, mGroupChannel, GiftSendCallback())
            AppConfig.personCenter.userPackage = balance
        }

        private fun playGiftAnimation() {
            // Any exception is printed and swallowed, so a failed animation never stops the send
            // that follows it.
            try {
                ImageLoaderUtils.loadImage(context, url, imgAnimator)
                val tempLocation = IntArray(2)
                // Fills tempLocation with the target view's window coordinates, which become the
                // end point of the flight.
                view.getLocationInWindow(tempLocation)
                val mmPoint = IntArray(2)
                for (i in 0 until mmPoint.size) {
                    val x = (tempLocation[0] - startPoint[0]) / 2
                    val y = (tempLocation[1] - startPoint[1]) / 2
                    mmPoint[i] = y
                }
                // The image flies from the tapped gift's position (startPoint) to the location of
                // `view` in the window.
                ViewAnimHelper.playFlyAnimation(imgAnimator, startPoint, tempLocation)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * 隐藏对话框
         */
        fun dismissDialog() {
            // Does nothing when build() has not been called yet; otherwise it dismisses and
            // cancels the same instance.
            dialog?.let {
                it.dismiss()
                it.cancel()
            }
        }

        private fun setListener() {
            dissmiss.setOnClickListener(this)
            commit.setOnClickListener(this)
            recharge.setOnClickListener(this)
        }

        private fun initView(rootView: View) {
            dissmiss = rootView.findViewById(R.id.dissmiss)
            num = rootView.findViewById(R.id.num)
            commit = rootView.findViewById(R.id.commit)
            recharge = rootView.findViewById(R.id.recharge)
            list = rootView.findViewById(R.id.list)
            point = rootView.findViewById(R.id.ll_points)
            imgAnimator = rootView.findViewById(R.id.img_animator)
            view = rootView.findViewById(R.id.view)
            layoutManager = HorizontalPageLayoutManager(1, 4)
            // Runs last because it writes into num, which must already be bound.
            updateCoinText()
        }


        private fun initRecyclerView() {
            adapter = SmallScreenGiftAdapter(context, gifts, DensityUtils.getScreenWidth(context))
            list.adapter = adapter
            pagingScrollHelper.attachToRecyclerView(list)
            // Moves the selected state between dots. With selectedPosition -1, page 0 marks dot 0;
            // a later page 1 marks dot 1 and clears dot 0; a repeated index changes nothing.
            pagingScrollHelper.setOnPageChangeListener(object : PagingScrollHelper.onPageChangeListener {
                override fun onPageChange(index: Int) {
                    // Page events can arrive before the gifts load and updatePoints builds any
                    // dots; they are ignored then.
                    if (pointViews.size <= 0) {
                        return
                    }
                    if (selectedPosition == -1) {
                        pointViews[index].isSelected = true;
                        selectedPosition = index;
                    } else if (index != selectedPosition) {
                        pointViews[index].isSelected = true;
                        pointViews[selectedPosition].isSelected = false;
                        selectedPosition = index;
                    }
                }
            })
            // Each tap on a gift overwrites every selection field, including the price that the
            // balance check uses and the start point the animation flies from.
            adapter!!.setListener { id, num, url, title, price, startPoint ->
                giftId = id
                number = num
                this.url = url
                this.title = title
                balance = price
                this.startPoint = startPoint
            }
            list.layoutManager = layoutManager
            list.addItemDecoration(SpaceItemDecoration(0, DensityUtils.dp2px(context, 10f), DensityUtils.dp2px(context, 10f), 0))
            // Resets the paging helper once the layout manager and the item decoration are in
            // place.
            pagingScrollHelper.reset()
            list.isHorizontalScrollBarEnabled = true
        }

        private fun initData() {
            // Only ever called once per Builder from build(), because gifts are appended rather
            // than replaced. After loading, the list scrolls to page 0 and the dots are rebuilt.
            LiveApi.findAllGifts(object : ApiCallback<List<GiftItem>>() {
                override fun onSuccess(dataResponse: List<GiftItem>) {
                    gifts.addAll(dataResponse)
                    adapter!!.notifyDataSetChanged()
                    pagingScrollHelper.smoothScrollToPage(0)
                    updatePoints()
                }
            })
        }

        private fun updateCoinText() {
            num.text = AppConfig.personCenter.userPackage.toString() + context.getString(R.string.coins)
        }

        /**
         * Rebuilds the dots from scratch, one per page rounded up: 10 gifts give 10/4 = 2 plus 1
         * for the remainder, so 3 dots; 8 give 2; with 0 gifts the range 1..0 is empty and no dots
         * are added.
         */
        private fun updatePoints() {
            point.removeAllViews();
            pointViews.clear();

            var size = gifts.size / 4;
            if (gifts.size % 4 > 0) {
                size += 1;
            }
            for (i in 1..size) {
                val imageView = ImageView(context);
                imageView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The cast works because LinearLayout.LayoutParams extends MarginLayoutParams; it
                // gives each dot a 5dp left margin.
                val layoutParams = imageView.layoutParams as ViewGroup.MarginLayoutParams;
                layoutParams.leftMargin = DensityUtils.dp2px(context, 5f)
                imageView.background = context.getResources().getDrawable(R.drawable.selector_points);
                point.addView(imageView);
                pointViews.add(imageView);
            }
        }

        /**
         * Used for the video-reward chat message; it only logs whether the send succeeded.
         */
        private inner class SendMessageCallback : ChatEventAdapter() {
            override fun onMessageChanged(result: Boolean, msg: BaseMessage?) {
                LogUtils.logDebug("ShowSendGiftDialog","Send message "+" "+result)
            }
        }

        /**
         * Used by sendGiftWithCoins; it logs only when the send fails and leaves the balance and
         * the UI unchanged.
         */
        private inner class GiftSendCallback : ChatEventAdapter() {
            override fun onMessageChanged(result: Boolean, msg: BaseMessage?) {
                if (!result) {
                    LogUtils.logDebug("TAG", "礼物推送失败!")
                }
            }
        }
    }
}
