/*
 * Runs a bound Android service that keeps one SendBird channel handler registered for its whole
 * life and passes the chat events it gets to one listener set by the bound client. A client binds,
 * gets the service instance from ServiceBinder, and calls setListener or clearListener to start or
 * stop getting events. The same client can start a repeating heartbeat request for a live room,
 * which reports each reply, and a final loss of contact, through a callback. onCreate registers
 * the handler and onDestroy removes it and stops the heartbeat, both using the same
 * channelHandlerKey string. The companion object holds fixed key names handed out through getters.
 */
package com.caldatia.funny.caldatia.module.main.services

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Message
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.live.api.LiveApi
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.LogUtils
import com.caldatia.funny.caldatia.utils.RxTimerUtils
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R
import com.sendbird.android.BaseChannel
import com.sendbird.android.GroupChannel
import com.sendbird.android.OpenChannel
import com.sendbird.android.SendBird
import com.sendbird.android.User
import java.lang.ref.SoftReference

class LiveService : Service() {
    /**
     * Fixed key strings, handed out through the getters below, so every caller that uses the same
     * getter reads and writes the same key.
     */
    companion object {
        private val userSexKey = "userSex"
        private const val userHeatKey = "userHeat"
        private val statusKey = "status"
        private val messageKey = "message"
        private val liveRoomIdKey = "live_room_id"
        private const val fansNumberKey = "fans_number"
        private val livePriceKey = "live_price"
        private val secondKey = "second"
        private val priceKey = "price"
        private val giftIdKey = "giftId"
        private val giftImgUrlKey = "giftImgURL"
        private val giftAmountKey = "giftAmount"
        private val giftNameKey = "giftName"
        private val inviteKey = "invite"
        private val refuseKey = "refuse"
        private val agreeKey = "agree"
        private val cancelKey = "cancel"
        private val chatsKey = "chats"
        private val giftsKey = "gifts"
        private val lovesKey = "loves"
        private val chargeTimeKey = "chargeTime"
        private val partyTimeKey = "partyTime"
        private val settlementKey = "settlement"
        private val userIdKey = "userId"
        private val userNameKey = "userName"
        private val functionKey = "function"
        private val closeKey = "close"
        private val contentKey = "content"
        private const val MSG_RECONNECT = 10001
        private const val MSG_CHECK_CONNECTION = 10002
        fun getUserSexKey(): String {
            return userSexKey
        }

        fun getStatusKey(): String {
            return statusKey
        }

        fun getMessageKey(): String {
            return messageKey
        }

        fun getLiveRoomIdKey(): String {
            return liveRoomIdKey
        }

        fun getLivePriceKey(): String {
            return livePriceKey
        }

        fun getSecondKey(): String {
            return secondKey
        }

        fun getPriceKey(): String {
            return priceKey
        }

        fun getGiftIdKey(): String {
            return giftIdKey
        }

        fun getGiftImgUrlKey(): String {
            return giftImgUrlKey
        }

        fun getGiftAmountKey(): String {
            return giftAmountKey
        }

        fun getGiftNameKey(): String {
            return giftNameKey
        }

        fun getInviteKey(): String {
            return inviteKey
        }

        fun getRefuseKey(): String {
            return refuseKey
        }

        fun getAgreeKey(): String {
            return agreeKey
        }

        fun getCancelKey(): String {
            return cancelKey
        }

        fun getChatsKey(): String {
            return chatsKey
        }

        fun getGiftsKey(): String {
            return giftsKey
        }

        fun getLovesKey(): String {
            return lovesKey
        }

        fun getChargeTimeKey(): String {
            return chargeTimeKey
        }

        fun getPartyTimeKey(): String {
            return partyTimeKey
        }

        fun getSettlementKey(): String {
            return settlementKey
        }

        fun getUserIdKey(): String {
            return userIdKey
        }

        fun getUserNameKey(): String {
            return userNameKey
        }

        fun getFunctionKey(): String {
            return functionKey
        }

        fun getCloseKey(): String {
            return closeKey
        }

        fun getContentKey(): String {
            return contentKey
        }
    }

    /**
     * Carries the service instance itself, so a client in the same process can call setListener or
     * startHeartbeat on it directly once bound.
     */
    class ServiceBinder(val service: LiveService) : Binder()

    class ServiceHandler(service: LiveService) : Handler() {
        private val serviceRef: SoftReference<LiveService> = SoftReference(service)

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
        }
    }

    private var handler: ServiceHandler? = null
    private val TAG_NAME = LiveService::class.java.simpleName
    /**
     * Built once per instance from AppConfig.userId, so the key that addChannelHandler registers
     * is the exact key that removeChannelHandler later removes.
     */
    private val channelHandlerKey = "CHANNEL_HANDLER_OPEN_CHANNEL_CHAT" + AppConfig.userId
    /**
     * Holds at most one listener; events that arrive while it is null are dropped, not queued.
     */
    private var listener: MessageReceiveListener? = null
    /**
     * Each bind returns a new ServiceBinder, but every one of them points at this one service
     * instance.
     */
    override fun onBind(intent: Intent?): IBinder {
        LogUtils.logError(TAG_NAME, " onBind ")
        return ServiceBinder(this)
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.logError(TAG_NAME, " onCreate ")
        handler = ServiceHandler(this)
        // A failure while registering the handler is only printed, so the service is still
        // created, but then it delivers no chat events.
        try {
            initSendBird()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.logError(TAG_NAME, " onDestroy ")
        // The handler registered in onCreate and a running heartbeat go with the service.
        SendBird.removeChannelHandler(channelHandlerKey)
        stopHeartbeat()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        LogUtils.logError(TAG_NAME, " onTaskRemoved ")
    }

    /**
     * Each callback hands the event to the current listener, if there is one. The return
     * statements inside the let blocks leave the whole override, because let is inline.
     */
    private fun initSendBird() {
        SendBird.addChannelHandler(channelHandlerKey, object : SendBird.ChannelHandler() {
            override fun onMessageReceived(channel: BaseChannel?, message: com.sendbird.android.BaseMessage?) {
                // A null message is dropped even before the listener is checked.
                if (message == null) return
                listener?.let {
                    it.onMessageReceived(channel, message)
                }
            }

            override fun onMessageDeleted(channel: BaseChannel?, msgId: Long) {
                listener?.let {
                    it.onMessageDeleted(channel, msgId)
                }
            }

            override fun onMessageUpdated(channel: BaseChannel?, message: com.sendbird.android.BaseMessage?) {
                listener?.let {
                    // The listener takes non-null channel and message here, so an event missing
                    // either one is dropped.
                    if (channel == null || message == null) {
                        return
                    }
                    it.onMessageUpdated(channel, message)
                }
            }

            override fun onReadReceiptUpdated(channel: GroupChannel?) {
                listener?.let {
                    if (channel == null) return
                    it.onReadReceiptUpdated(channel)

                }
            }

            override fun onChannelChanged(channel: BaseChannel?) {
                listener?.let {
                    if (channel == null) return
                    it.onChannelChanged(channel)

                }
            }

            // Typing updates are ignored and never reach the listener.
            override fun onTypingStatusUpdated(channel: GroupChannel?) {
            }

            override fun onUserEntered(channel: OpenChannel?, user: User?) {
                listener?.let {
                    it.onOpenChannelUserEnter(channel, user)
                }
            }

            override fun onUserExited(channel: OpenChannel?, user: User?) {
                listener?.let {
                    it.onOpenChannelUserExit(channel, user)
                }

            }

            // Invitations are only logged when a listener is set; they are never forwarded to it.
            override fun onUserReceivedInvitation(channel: GroupChannel?, user: User?, list: MutableList<User>?) {
                listener?.let {
                    LogUtils.logError(TAG_NAME, "收到消息  onUserReceivedInvitation")
                }
            }

        })
    }

    /**
     * The nullability of each parameter matches what the handler passes: null values are filtered
     * out only for the non-null methods.
     */
    interface MessageReceiveListener {
        fun onMessageReceived(channel: BaseChannel?, message: com.sendbird.android.BaseMessage?)
        fun onMessageDeleted(channel: BaseChannel?, msgId: Long)
        fun onMessageUpdated(channel: BaseChannel, message: com.sendbird.android.BaseMessage)
        fun onReadReceiptUpdated(channel: GroupChannel)
        fun onChannelChanged(channel: BaseChannel)
        fun onOpenChannelUserEnter(channel: OpenChannel?, user: User?)
        fun onOpenChannelUserExit(channel: OpenChannel?, user: User?)
    }

    /**
     * Replaces any earlier listener, so only the most recently set client gets events.
     */
    fun setListener(listener: MessageReceiveListener) {
        this.listener = listener
    }

    fun clearListener() {
        listener = null
    }

    /**
     * Reused across startHeartbeat calls; stopHeartbeat sets it to null so that the next start
     * builds a new one.
     */
    private var timer: RxTimerUtils? = null
    /**
     * Sends one request right away, then another on each timer tick, started with 0L and 60 *
     * 1000L ms. A tick raises retryCount and a reply lowers it. For example, if four ticks in a
     * row get no reply, the count reaches 4, which is above 3, so the user sees a toast, the timer
     * is cancelled and callback(false) runs once. Calling this again cancels the running loop
     * first, so only one loop ever runs.
     */
    fun startHeartbeat(isLive: Boolean, roomId: Int,callback: (Boolean) -> Unit) {
        if (timer == null) {
            timer = RxTimerUtils()
        } else {
            timer!!.cancelTimer()
        }
        // Each heartbeat loop starts with no unanswered ticks.
        retryCount = 0

        requestHeartbeat(roomId,isLive,callback)
        timer!!.startTimer(0L, (60 * 1000L), 1) {
            retryCount ++
            if(retryCount > 3){
                ToastUtils.showLongToast(getString(R.string.disconnect_from_the_server))
                // The timer is cancelled but stays set, so a later startHeartbeat reuses it and
                // stopHeartbeat still clears it.
                timer!!.cancelTimer()
                callback(false)
                return@startTimer
            }
            requestHeartbeat(roomId,isLive,callback)
        }
    }

    /**
     * Counts ticks still waiting for a reply; startHeartbeat sets it back to zero.
     */
    var retryCount = 0
    /**
     * The room id is sent as a string. Only onSuccess is overridden here, so a failed request
     * leaves its tick counted and moves the loop toward giving up.
     */
    private fun requestHeartbeat(roomId: Int, isLive: Boolean, callback: (Boolean) -> Unit) {
        LiveApi.heartBeatCheck("" + roomId, isLive, object : ApiCallback<Boolean>() {
            override fun onSuccess(result: Boolean) {
                // Each reply cancels one tick's increment before callback(true) reports contact.
                retryCount --
                callback(true)
            }
        })
    }

    /**
     * Does nothing when no timer exists, so onDestroy can call it whether or not a heartbeat was
     * started.
     */
    fun stopHeartbeat() {
        if (timer != null) {
            timer!!.cancelTimer()
            timer = null
        }
    }

    private var attempts = 1
}
