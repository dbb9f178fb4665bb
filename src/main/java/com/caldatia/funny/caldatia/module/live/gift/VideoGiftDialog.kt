/*
 * Builds and runs a bottom-anchored, full-window dialog for sending gifts. The user picks a gift
 * from a paged grid, and the commit button then spends coins. The Builder inflates the layout
 * once, loads the gift list into a shared list that the adapter reads, and keeps the adapter's
 * latest pick in its own fields. When roomId is empty and both live channels are null, commit
 * rewards a video and may post a chat message on the group channel. Otherwise it sends a live gift
 * through MessageSender. Both paths store the server's new balance in
 * AppConfig.personCenter.userPackage and play a fly animation from the picked cell to an anchor
 * view.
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
import android.view.WindowManager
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
import com.caldatia.funny.caldatia.widget.PagingScrollHelper
import com.caldatia.funny.caldatia.widget.SpaceItemDecoration
import com.hotlive.echat.R
import com.sendbird.android.GroupChannel
import com.sendbird.android.OpenChannel
import com.sendbird.android.BaseMessage
import org.json.JSONObject

/**
 * A plain themed Dialog; all of its content, window layout and behavior are set up by the nested
 * Builder.
 */
class VideoGiftDialog constructor(
    context: Context,
    @StyleRes themeResId: Int
) : Dialog(context, themeResId) {

    /**
     * Holds every piece of dialog state and acts as the click handler for the close, recharge and
     * commit views, so one Builder serves exactly one dialog.
     */
    class Builder(private val context: Activity) : View.OnClickListener {
        private var dissmissView: ImageView? = null
        private var recyclerView: RecyclerView? = null
        private var numText: TextView? = null
        private var commitView: TextView? = null
        private var rechargeView: TextView? = null
        private var adapter: SmallScreenGiftAdapter? = null

        private var layoutManager: HorizontalPageLayoutManager? = null
        private var dialog: VideoGiftDialog? = null
        /**
         * Must be set through setChargeListener before the recharge view is tapped, otherwise
         * reading this lateinit property throws.
         */
        private lateinit var chargeListener: () -> Unit
        private lateinit var sendGiftListener: (Int, String, Int, String) -> Unit
        /**
         * The same list instance is handed to the adapter in setupRecyclerView, so loadGifts only
         * appends to it and then notifies the adapter.
         */
        private val gifts: MutableList<GiftItem> = mutableListOf()
        private val pagingHelper: PagingScrollHelper = PagingScrollHelper()
        private val pointViews: MutableList<ImageView> = mutableListOf()
        private var pointsLayout: LinearLayout? = null
        /**
         * A value of -1 means no page indicator has been selected yet, and the first page change
         * just selects one.
         */
        private var selectedPage: Int = -1
        /**
         * Stays at -1 until the adapter reports a pick, and commit ignores taps while it is -1.
         */
        private var giftId: Int = -1
        private var giftCount: Int = 1
        private var giftUrl: String = ""
        private var animatorView: ImageView? = null
        private var anchorView: View? = null
        private var price: Double = 0.0
        /**
         * Start point of the fly animation, supplied by the adapter along with the picked gift.
         */
        private var viewPoint: IntArray = IntArray(2)
        private var openChannel: OpenChannel? = null
        private var groupChannel: GroupChannel? = null
        private var roomId: String = ""
        private var giftName: String = ""
        private var channel: GroupChannel? = null
        private var videoId: Int = -1
        private var videoUserId: Int = -1
        private var videoImage: String = ""

        fun setVideoId(videoId: Int) {
            this.videoId = videoId
        }

        fun setVideoUserId(videoUserId: Int) {
            this.videoUserId = videoUserId
        }

        fun setChannel(channel: GroupChannel) {
            this.channel = channel
        }

        fun setVideoImage(videoImage: String) {
            this.videoImage = videoImage
        }


        fun setChargeListener(chargeListener: () -> Unit) {
            this.chargeListener = chargeListener
        }

        /**
         * Creates the dialog only on the first call, so later calls return the same instance
         * without re-inflating or reloading gifts. bindViews must run before setupRecyclerView,
         * because it creates the views and layoutManager that setupRecyclerView dereferences.
         */
        fun build(): VideoGiftDialog {
            if (dialog == null) {
                dialog = VideoGiftDialog(context, R.style.DialogNoTitle)
                val contentView = context.layoutInflater.inflate(R.layout.video_dialog_send_gift, null)
                bindViews(contentView)
                setupRecyclerView()
                bindClickListeners()
                loadGifts()
                dialog!!.setContentView(contentView)
                // The window gravity and size are changed after setContentView, and the attributes
                // are written back so the MATCH_PARENT size takes effect.
                val window = dialog!!.window
                window!!.setGravity(Gravity.BOTTOM)
                dialog!!.setCanceledOnTouchOutside(true)
                dialog!!.setCancelable(true)
                val layoutParams = dialog!!.window!!.attributes
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
                dialog!!.window!!.attributes = layoutParams
            }
            return dialog!!

        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.dissmiss -> {
                    dismissDialog()
                }
                R.id.recharge -> {
                    chargeListener.invoke()
                    dismissDialog()
                }
                R.id.commit -> {
                    if (giftId == -1)
                        return
                    // Compares against the cached balance, not a server value. For example, a
                    // price of 50.0 against a balance of 30.0 shows the insufficient-balance toast
                    // and sends nothing.
                    if (price > AppConfig.personCenter.userPackage) {
                        ToastUtils.showLongToast(context.getString(R.string.the_balance_is_insufficient_please_recharge_it))
                        return
                    }
                    if (TextUtils.isEmpty(roomId) && openChannel == null && groupChannel == null) {
                        // A free video gift needs no server call and leaves the balance unchanged.
                        // The message is sent only when a channel exists, because sendGiftMessage
                        // dereferences it; sending it plays the animation.
                        if (price == 0.0) {
                            // 免费礼物
                            if (channel == null) playGiftAnimation()
                            if (channel != null) {
                                sendGiftMessage()
                            }
                            ToastUtils.showLongToast(context.getString(R.string.presented_success))
                        } else {
                            // On success the server's returned balance replaces the cached one and
                            // the coin label is refreshed; only onSuccess is overridden here.
                            LiveApi.rewardVideo(giftId, videoId, giftCount, videoUserId, object : ApiCallback<Double>() {
                                override fun onSuccess(balance: Double) {
                                    AppConfig.personCenter.userPackage = balance
                                    // sendGiftMessage plays the animation itself, so the animation
                                    // is called directly only when there is no channel to message.
                                    if (channel != null) sendGiftMessage() else playGiftAnimation()
                                    ToastUtils.showLongToast(context.getString(R.string.presented_success))
                                    updateCoins()
                                }
                            })
                        }
                    } else {
                        // The caller's listener is told about the gift before the server call, so
                        // it fires whether or not giveGift later succeeds.
                        sendGiftListener.invoke(giftId, giftUrl, giftCount, giftName)
                        if (price == 0.0) {
                            // Passing the current balance keeps the cached coins unchanged for a
                            // free live gift.
                            sendLiveGift(AppConfig.personCenter.userPackage)
                        } else {
                            LiveApi.giveGift(roomId, giftId, giftCount, 1, object : ApiCallback<Double>() {
                                override fun onSuccess(balance: Double) {
                                    sendLiveGift(balance)
                                }
                            })
                        }
                    }
                }

            }
        }

        /**
         * Posts a chat message on the group channel carrying the video id, image, gift URL and
         * owner id as JSON. It requires channel to be non-null because of the !! below.
         */
        private fun sendGiftMessage() {
            val json = JSONObject()
            json.put("videoId", videoId)
            json.put("videoImg", videoImage)
            json.put("giftUrl", giftUrl)
            json.put("videoUserId", videoUserId)
            playGiftAnimation()
            ChannelManager.sendTextMessage(channel!!, context.getString(R.string.send_gift_message_tip), json.toString(), "Gift", SendMessageCallback())
        }

        /**
         * Only logs the sending status; the message outcome does not change any dialog state.
         */
        class SendMessageCallback : ChatEventAdapter() {
            override fun onMessageChanged(isSendingStatus: Boolean, message: BaseMessage?) {
                LogUtils.logError("ShowSendGiftDialog", "Send message  $isSendingStatus")
            }
        }


        /**
         * Animates first, then sends the gift JSON, built from LiveService key names, to whichever
         * of the open or group channel is set, and finally stores the given balance as the cached
         * coins.
         */
        private fun sendLiveGift(balance: Double) {
            playGiftAnimation()
            val jsonObject = JSONObject()
            jsonObject.put(LiveService.getGiftIdKey(), giftId)
            jsonObject.put(LiveService.getGiftImgUrlKey(), giftUrl)
            jsonObject.put(LiveService.getGiftAmountKey(), giftCount)
            jsonObject.put(LiveService.getGiftNameKey(), giftName)
            MessageSender.sendMessage(null, jsonObject.toString(), LiveService.getGiftsKey(), openChannel, groupChannel, GiftFailureCallback())
            AppConfig.personCenter.userPackage = balance
        }

        /**
         * Logs only when isSendingStatus is false; success needs no action here.
         */
        class GiftFailureCallback : ChatEventAdapter() {
            override fun onMessageChanged(isSendingStatus: Boolean, message: BaseMessage?) {
                if (!isSendingStatus) {
                    // 消息发送失败
                    LogUtils.logError("TAG", "礼物推送失败!")
                }
            }
        }

        /**
         * Loads the gift image into the animator view and flies it from the picked cell's point to
         * the anchor view's window location. Any exception, such as an unbound view, is printed so
         * a failed animation never interrupts the send flow.
         */
        private fun playGiftAnimation() {
            try {
                ImageLoaderUtils.loadImage(context, giftUrl, animatorView!!)
                val location = IntArray(2)
                anchorView!!.getLocationInWindow(location)
                val endP = IntArray(2) {
                    (location[0] - viewPoint[0]) / 2
                    (location[1] - viewPoint[1]) / 2
                }
                ViewAnimHelper.playFlyAnimation(animatorView!!, viewPoint, location)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Safe to call before build; it does nothing while no dialog exists.
         */
        fun dismissDialog() {
            if (dialog != null) {
                dialog!!.dismiss()
                dialog!!.cancel()
            }
        }

        private fun bindClickListeners() {
            dissmissView!!.setOnClickListener(this)
            commitView!!.setOnClickListener(this)
            rechargeView!!.setOnClickListener(this)
        }

        /**
         * Wires the adapter, paging helper, page-indicator updates and selection callback
         * together; it depends on bindViews having set recyclerView and layoutManager.
         */
        private fun setupRecyclerView() {
            adapter = SmallScreenGiftAdapter(context, gifts, DensityUtils.getScreenWidth(context))
            recyclerView!!.adapter = adapter
            pagingHelper.attachToRecyclerView(recyclerView!!)
            pagingHelper.setOnPageChangeListener(object : PagingScrollHelper.onPageChangeListener {
                override fun onPageChange(index: Int) {
                    // Page changes that arrive before updatePoints has created any indicator are
                    // ignored.
                    if (pointViews.size <= 0)
                        return
                    if (selectedPage == -1) {
                        pointViews[index].isSelected = true
                        selectedPage = index
                    } else if (index != selectedPage) {
                        pointViews[index].isSelected = true
                        pointViews[selectedPage].isSelected = false
                        selectedPage = index
                    }
                }
            })
            // Each tap in the grid overwrites the whole selection, so commit always uses the most
            // recent gift, count, price and start point together.
            adapter!!.setListener { id, count, url, name, price, point ->
                giftId = id
                giftCount = count
                giftUrl = url
                giftName = name
                this@Builder.price = price
                viewPoint = point
            }
            recyclerView!!.layoutManager = layoutManager!!
            recyclerView!!.addItemDecoration(SpaceItemDecoration(0, DensityUtils.dp2px(context, 10f), DensityUtils.dp2px(context, 10f), 0))
            // Resets paging state after the layout manager and decoration are in place.
            pagingHelper.reset()
            recyclerView!!.isHorizontalScrollBarEnabled = true

        }

        /**
         * Runs once per Builder because build only calls it on first creation, so the list is not
         * filled twice.
         */
        private fun loadGifts() {

            LiveApi.findAllGifts(object : ApiCallback<List<GiftItem>>() {
                override fun onSuccess(dataResponse: List<GiftItem>) {
                    gifts.addAll(dataResponse)
                    adapter!!.notifyDataSetChanged()
                    // Returns to the first page after the new data is shown, before the indicator
                    // points are rebuilt.
                    pagingHelper.smoothScrollToPage(0)
                    updatePoints()
                }
            })
        }

        /**
         * Looks up every view used later and also creates the paging layout manager, then shows
         * the current coin balance.
         */
        private fun bindViews(view: View) {

            dissmissView = view.findViewById(R.id.dissmiss)
            numText = view.findViewById(R.id.num)
            commitView = view.findViewById(R.id.commit)
            rechargeView = view.findViewById(R.id.recharge)
            recyclerView = view.findViewById(R.id.list)
            pointsLayout = view.findViewById(R.id.ll_points)
            animatorView = view.findViewById(R.id.img_animator)
            anchorView = view.findViewById(R.id.view)
            layoutManager = HorizontalPageLayoutManager(2, 4)
            updateCoins()
        }

        /**
         * Shows the raw Double followed by the coins string; for example, a balance of 120.0 shows
         * "120.0" and then the coins text.
         */
        private fun updateCoins() {
            numText!!.text = AppConfig.personCenter.userPackage.toString() + context.getString(R.string.coins)
        }

        // 更新分页指示点
        private fun updatePoints() {
            pointsLayout!!.removeAllViews()
            pointViews.clear()
            // Rounds up to whole pages of 8 gifts. For example, 17 gifts gives 17 / 8 = 2, and the
            // remainder 1 adds one more page, for 3 points. With 0 gifts no points are made and
            // onPageChange returns early.
            var pageCount: Int = gifts.size / 8
            if (gifts.size % 8 > 0)
                pageCount++
            for (i in 1..pageCount) {
                val point = ImageView(context)
                point.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // LinearLayout.LayoutParams is a subclass of MarginLayoutParams, so the cast
                // succeeds and setting leftMargin changes the params already attached to the
                // point.
                val marginLayout: ViewGroup.MarginLayoutParams = point.layoutParams as ViewGroup.MarginLayoutParams
                marginLayout.leftMargin = DensityUtils.dp2px(context, 5f)
                // The selector drawable reacts to isSelected, which onPageChange toggles to mark
                // the current page.
                point.background = context.resources.getDrawable(R.drawable.selector_points)
                pointsLayout!!.addView(point)
                pointViews.add(point)
            }
        }


    }
}
