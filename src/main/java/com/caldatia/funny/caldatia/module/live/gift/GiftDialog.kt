/*
 * A bottom-anchored, full-screen gift picker built lazily by its nested builder, which the caller
 * configures through setters and then opens with show(). Gifts are fetched once from LiveApi into
 * a paged 2-by-4 grid with one indicator dot per page, and tapping a gift makes the adapter write
 * the chosen gift's id, count, image, name, price and screen position into the builder's fields.
 * Commit checks that price against the coin balance cached in AppConfig. It then follows one of
 * two paths: a video reward with an optional SendBird group-channel message, or a live-room gift
 * that is announced to the send listener, charged through giveGift unless free, and broadcast
 * through MessageSender. Every successful send plays a fly animation and refreshes the coin label.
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
import com.caldatia.funny.caldatia.module.live.adapter.GiftAdapter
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
import com.caldatia.funny.caldatia.widget.PagingScrollHelper
import com.caldatia.funny.caldatia.widget.SpaceItemDecoration
import com.hotlive.echat.R
import com.sendbird.android.GroupChannel
import com.sendbird.android.OpenChannel

import org.json.JSONObject

class GiftDialog(context: Context, @StyleRes themeResId: Int) : Dialog(context, themeResId) {
    /**
     * Holds all dialog state between shows, so a selection and the loaded gift list survive
     * dismiss and reopen, because getDialog reuses the same dialog and views.
     */
    class GiftDialogBuilder(private val context: Activity) : View.OnClickListener {
        private lateinit var dissmiss: ImageView
        private lateinit var num: TextView
        private lateinit var commit: TextView
        private lateinit var recharge: TextView
        private lateinit var mRecyclerView: RecyclerView
        private lateinit var points: LinearLayout
        private lateinit var animatorView: ImageView
        private lateinit var view: View
        private var dialog: GiftDialog? = null
        private val giftList: MutableList<GiftItem> = mutableListOf()
        /**
         * Index of the page whose dot is highlighted; -1 until the first page-change callback
         * arrives.
         */
        private var selectedPage = -1
        /**
         * -1 means no gift has been tapped yet, and commit does nothing while it stays -1.
         */
        private var giftId = -1
        private var giftCount = 1
        private var giftUrl: String = ""
        private var giftName: String = ""
        /**
         * Price of the currently selected gift, set by the adapter listener; this is not the
         * user's coin balance, which lives in AppConfig.personCenter.userPackage.
         */
        private var balance = 0.0
        /**
         * Window position of the tapped gift, supplied by the adapter and used as the start point
         * of the fly animation; [0, 0] until a gift is tapped.
         */
        private var viewPoint: IntArray = IntArray(2)
        /**
         * Together with the two channels, an empty room id selects the video reward path in
         * onClick instead of the live-room path.
         */
        private var liveRoomId: String = ""
        private var openChannel: OpenChannel? = null
        private var groupChannel: GroupChannel? = null
        /**
         * Both listeners do nothing until they are set.
         */
        private var mLiveSendGiftListener: (Int, String, Int, String) -> Unit = { _, _, _, _ -> }
        private var mChargeListener: () -> Unit = {}
        private lateinit var horizontalPageLayoutManager: HorizontalPageLayoutManager
        private val pagingScrollHelper: PagingScrollHelper = PagingScrollHelper()
        private var giftAdapter: GiftAdapter? = null
        private val pointViews: MutableList<ImageView> = mutableListOf()
        private var messageChannel: GroupChannel? = null
        /**
         * The -1 and empty defaults are what rewardVideo and the channel message receive if the
         * matching setters were never called.
         */
        private var videoId = -1
        private var videoUserId = -1
        private var videoImg: String = ""

        fun setLiveRoomId(liveRoomId: String) {
            this.liveRoomId = liveRoomId
        }

        fun setChannels(openChannel: OpenChannel?, groupChannel: GroupChannel?) {
            this.openChannel = openChannel
            this.groupChannel = groupChannel
        }

        fun setSendGiftListener(listener: (Int, String, Int, String) -> Unit) {
            this.mLiveSendGiftListener = listener
        }

        fun setVideoId(videoId: Int) {
            this.videoId = videoId
        }

        fun setVideoUserId(videoUserId: Int) {
            this.videoUserId = videoUserId
        }

        fun setMessageChannel(channel: GroupChannel) {
            this.messageChannel = channel
        }

        fun setVideoImg(videoImg: String) {
            this.videoImg = videoImg
        }

        fun setChargeListener(listener: () -> Unit) {
            this.mChargeListener = listener
        }

        /**
         * Builds the dialog only on the first call. The order matters: bindViews must assign the
         * lateinit views and layout manager before initRecyclerView reads them, otherwise an
         * UninitializedPropertyAccessException is thrown. The adapter must also exist before
         * loadGifts, whose callback dereferences it with !!.
         */
        fun getDialog(): GiftDialog {
            if (dialog == null) {
                dialog = GiftDialog(context, R.style.DialogNoTitle)

                val contentView = context.layoutInflater.inflate(R.layout.dialog_send_gift, null)

                bindViews(contentView)
                initRecyclerView()
                bindClickListeners()
                loadGifts()
                dialog!!.setContentView(contentView)
                // Pinned to the bottom, and the window is stretched to match the parent in both
                // directions, so the layout itself decides how much of the screen the panel
                // covers.
                dialog!!.window!!.setGravity(Gravity.BOTTOM)
                dialog!!.setCanceledOnTouchOutside(true)
                dialog!!.setCancelable(true)
                val attributes = dialog!!.window!!.attributes
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
                dialog!!.window!!.attributes = attributes
            }
            return dialog!!
        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.dissmiss -> {
                    dismiss()
                    return
                }

                R.id.recharge -> {
                    mChargeListener.invoke()
                    dismiss()
                    return
                }

                // Each tap of commit sends the current selection again; nothing is cleared after a
                // send.
                R.id.commit -> {
                    if (giftId == -1) {
                        return
                    }
                    // Compares only the stored unit price with the cached coins; giftCount does
                    // not enter the check. For example, a price of 50.0 against 30.0 coins shows
                    // the insufficient-balance toast and stops.
                    if (balance > AppConfig.personCenter.userPackage) {
                        ToastUtils.showLongToast(context.getString(R.string.the_balance_is_insufficient_please_recharge_it))
                        return
                    }
                    if (TextUtils.isEmpty(liveRoomId) && openChannel == null && groupChannel == null) {
                        // A free gift skips the server: it only animates and, if a message channel
                        // was set, posts the gift message (which animates it).
                        if (balance == 0.0) {
                            if (messageChannel == null) animateGift() // 执行动画
                            if (messageChannel != null) { // 发送礼物消息
                                sendChannelMessage()
                            }
                            ToastUtils.showLongToast(context.getString(R.string.presented_success))
                            return
                        }
                        // The server call only runs for paid gifts. On success its Double result
                        // replaces the cached coin balance before the message or animation and
                        // before the label refresh.
                        LiveApi.rewardVideo(
                            giftId,
                            videoId,
                            giftCount,
                            videoUserId,
                            object : ApiCallback<Double>() {
                                override fun onSuccess(data: Double) {
                                    AppConfig.personCenter.userPackage = data
                                    // Without a message channel the gift only animates.
                                    if (messageChannel != null) sendChannelMessage() else animateGift() // 发送礼物消息
                                    ToastUtils.showLongToast(context.getString(R.string.presented_success))
                                    updateCoins()
                                }
                            })
                    } else {
                        // In the live-room path the listener is told about the gift before any
                        // charge is made, so it fires even if giveGift later fails.
                        mLiveSendGiftListener.invoke(giftId, giftUrl, giftCount, giftName)
                        if (balance == 0.0) {
                            // A free gift is broadcast with the current cached balance, which
                            // leaves the coin count unchanged.
                            sendGift(AppConfig.personCenter.userPackage)
                        } else {
                            LiveApi.giveGift(
                                liveRoomId,
                                giftId,
                                giftCount,
                                1,
                                object : ApiCallback<Double>() {
                                    override fun onSuccess(data: Double) {
                                        ToastUtils.showLongToast(context.getString(R.string.presented_success))
                                        // The server's returned Double is passed on as the new
                                        // balance, which sendGift stores in the cached coin value.
                                        sendGift(data)
                                        updateCoins()
                                    }
                                })
                        }
                    }
                }
            }
        }

        /**
         * 发送频道消息
         * */
        private fun sendChannelMessage() {
            // Carries the video's id, image and owner plus the gift image as the message data. The
            // fixed text and the "Gift" custom type travel alongside it in sendTextMessage.
            val data = JSONObject().apply {
                put("videoId", videoId)
                put("videoImg", videoImg)
                put("giftUrl", giftUrl)
                put("videoUserId", videoUserId)
            }

            animateGift() // 执行动画

            // The !! relies on callers: both call sites in onClick run this only when
            // messageChannel is non-null.
            ChannelManager.sendTextMessage(
                messageChannel!!,
                context.getString(R.string.send_gift_message_tip),
                data.toString(),
                "Gift",
                SendMessageCallback()
            )
        }

        /**
         * 发送礼物请求
         * */
        private fun sendGift(balance: Double) {
            // Puts giftId, giftUrl, giftCount and giftName under the LiveService gift keys, then
            // overwrites the cached balance with the value passed in.
            animateGift()
            val giftMessage = JSONObject().apply {
                put(LiveService.getGiftIdKey(), giftId)
                put(LiveService.getGiftImgUrlKey(), giftUrl)
                put(LiveService.getGiftAmountKey(), giftCount)
                put(LiveService.getGiftNameKey(), giftName)
            }

            // The gift JSON goes out with the LiveService gifts key as its type, on whichever of
            // the open and group channels is set. Only failures are logged, through
            // GiftFailureCallback.
            MessageSender.sendMessage(
                null, giftMessage.toString(), LiveService.getGiftsKey(),
                openChannel,
                groupChannel,
                GiftFailureCallback()
            )

            AppConfig.personCenter.userPackage = balance
        }

        /**
         * 动画展示
         * */
        private fun animateGift() {
            // Any exception from loading or measuring is printed and swallowed, so a broken
            // animation never blocks the success toast or the coin update that follow in the
            // callers.
            try {
                ImageLoaderUtils.loadImage(
                    context,
                    giftUrl,
                    animatorView
                )

                val targetPoint = IntArray(2)
                // The end point is the on-screen position of the layout's placeholder view, so the
                // gift image flies from the tapped cell to that view.
                view.getLocationInWindow(targetPoint)

                // newPoint is computed but not passed on
                val newPoint = IntArray(2)
                for (i in newPoint.indices) {
                    (targetPoint[0] - viewPoint[0]) / 2
                    newPoint[i] = (targetPoint[1] - viewPoint[1]) / 2
                }
                ViewAnimHelper.playFlyAnimation(
                    animatorView,
                    viewPoint,
                    targetPoint
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Builds the dialog on demand and skips show() while it is already visible. Only a
         * NullPointerException is caught here; any other failure propagates to the caller.
         */
        fun show() {
            try {
                getDialog()
                if (dialog != null && !dialog!!.isShowing) {
                    dialog!!.show()
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

        }

        /**
         * Does nothing if the dialog was never built. The same dialog object stays cached for the
         * next show().
         */
        fun dismiss() {
            if (dialog != null) {
                dialog!!.dismiss()
                dialog!!.cancel()
            }
        }

        /**
         * 绑定点击事件
         * */
        private fun bindClickListeners() {
            dissmiss.setOnClickListener(this)
            commit.setOnClickListener(this)
            recharge.setOnClickListener(this)
        }

        /**
         * 初始化recyclerView
         * */
        private fun initRecyclerView() {
            // The adapter is given the same mutable giftList instance, so loadGifts only has to
            // add to that list and call notifyDataSetChanged.
            giftAdapter = GiftAdapter(
                context,
                giftList,
                DensityUtils.getScreenWidth(context)
            )
            mRecyclerView.adapter = giftAdapter
            pagingScrollHelper.attachToRecyclerView(mRecyclerView)
            pagingScrollHelper.setOnPageChangeListener(object :
                PagingScrollHelper.onPageChangeListener {
                // The first call just highlights the given dot. Later calls move the highlight
                // only when the index changes, clearing the old dot first, so exactly one dot
                // stays selected.
                override fun onPageChange(index: Int) {
                    if (pointViews.size > 0) {
                        if (selectedPage == -1) {
                            pointViews[index].isSelected = true
                            selectedPage = index
                        } else if (index != selectedPage) {
                            pointViews[index].isSelected = true
                            pointViews[selectedPage].isSelected = false
                            selectedPage = index
                        }
                    }
                }
            })
            // The adapter reports price as a plain unit price, which lands in balance; the same
            // callback also supplies the animation start point.
            giftAdapter!!.setListener { id, giftCount, url, giftName, price, point ->
                this.giftId = id
                this.giftCount = giftCount
                this.giftUrl = url
                this.giftName = giftName
                this.balance = price
                this.viewPoint = point
            }
            mRecyclerView.layoutManager = horizontalPageLayoutManager
            // Adds 10 dp of spacing on two sides of each item, with 0 on the other two.
            mRecyclerView.addItemDecoration(
                    SpaceItemDecoration(
                            0,
                            DensityUtils.dp2px(
                                    context,
                                    10f
                            ),
                            DensityUtils.dp2px(
                                    context,
                                    10f
                            ),
                            0
                    )
            )
            pagingScrollHelper.reset()
            mRecyclerView.isHorizontalScrollBarEnabled = true
        }

        /**
         * 获取所有礼物
         * */
        private fun loadGifts() {
            // Results are appended, never replaced. The dots are rebuilt only after the adapter is
            // notified and the grid is scrolled back to page 0, so they reflect the new list size.
            LiveApi.findAllGifts(object : ApiCallback<List<GiftItem>>() {
                override fun onSuccess(dataResponse: List<GiftItem>) {
                    giftList.addAll(dataResponse)
                    giftAdapter!!.notifyDataSetChanged()
                    pagingScrollHelper.smoothScrollToPage(0)
                    buildPointIndicators()
                }
            })
        }

        /**
         * 绑定view
         * */
        private fun bindViews(contentView: View) {
            dissmiss = contentView.findViewById(R.id.dissmiss)
            num = contentView.findViewById(R.id.num)
            commit = contentView.findViewById(R.id.commit)
            recharge = contentView.findViewById(R.id.recharge)
            mRecyclerView = contentView.findViewById(R.id.list)
            points = contentView.findViewById(R.id.ll_points)
            animatorView = contentView.findViewById(R.id.img_animator)
            view = contentView.findViewById(R.id.view)
            // Created here rather than in initRecyclerView because initRecyclerView assigns it to
            // the RecyclerView and needs it ready.
            horizontalPageLayoutManager = HorizontalPageLayoutManager(2, 4)
            // Fills the coin label from the cached balance as soon as the label view exists.
            updateCoins()
        }

        /**
         * 更新可用coins
         * */
        private fun updateCoins() {
            // Concatenates the raw Double with the localized coins suffix, so 30 coins shows as
            // "30.0" followed by that suffix.
            num.text =
                "${AppConfig.personCenter.userPackage}${context.getString(R.string.coins)}"
        }

        /**
         * 创建点型指示器
         * */
        private fun buildPointIndicators() {
            // Clears old dots first, so repeated loads do not stack indicators.
            points.removeAllViews()
            pointViews.clear()
            // One dot per eight gifts, rounded up. For example, 17 gifts give 17 / 8 = 2 with a
            // remainder of 1, so pageSize becomes 3. An empty list gives 0 and the loop adds no
            // dots.
            var pageSize = giftList.size / 8
            if (giftList.size % 8 > 0) {
                pageSize++
            }
            for (i in 1..pageSize) {
                val imageView = ImageView(context)
                imageView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // The cast works because the LinearLayout.LayoutParams set just above are
                // MarginLayoutParams, and the 5 dp left margin spaces the dots apart.
                val layoutParams = imageView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.leftMargin = DensityUtils.dp2px(
                    context,
                    5f
                )
                // A selector background, so setting isSelected in onPageChange switches the dot's
                // look.
                imageView.background =
                    context.resources.getDrawable(R.drawable.selector_points)
                points.addView(imageView)
                pointViews.add(imageView)
            }
        }

        /**
         * Logs both success and failure of the channel text message; it takes no other action.
         */
        class SendMessageCallback : ChatEventAdapter() {
            override fun onMessageChanged(isSuccess: Boolean, message: com.sendbird.android.BaseMessage?) {
                LogUtils.logError("ShowSendGiftDialog", "Send message  $isSuccess")
            }
        }

        /**
         * Reports only failed gift broadcasts; successful ones pass silently.
         */
        class GiftFailureCallback : ChatEventAdapter() {
            override fun onMessageChanged(isSuccess: Boolean, message: com.sendbird.android.BaseMessage?) {
                if (!isSuccess) {
                    LogUtils.logError("TAG", "礼物推送失败!")
                }
            }
        }
    }
}
