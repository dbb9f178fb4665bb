/*
 * Hosts or joins a live room on top of LiveActivity and relays that session's events over the
 * room's chat channel. start packs the room into the intent, and onCreate reads it along with the
 * side flag before handing over to the base class. It then looks up the channel for type 1 rooms,
 * starts a heartbeat that onDestroy stops, and wires the header buttons. Outgoing MessageCodes
 * events pass through send, which needs roomChannel set. Incoming channel messages are matched by
 * custom type and posted back on EventBus.
 */
package com.caldatia.funny.caldatia.module.live.activity.rtcwithfu

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.caldatia.funny.caldatia.chat.ChatEventAdapter
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.home.bean.LiveObject
import com.caldatia.funny.caldatia.module.live.activity.LiveActivity
import com.caldatia.funny.caldatia.module.live.api.LiveApi
import com.caldatia.funny.caldatia.module.live.bean.AudienceObject
import com.caldatia.funny.caldatia.module.live.bean.LiveRoom
import com.caldatia.funny.caldatia.module.live.gift.GiftReceivedDialog
import com.caldatia.funny.caldatia.module.live.gift.PersonDetailDialog
import com.caldatia.funny.caldatia.module.live.gift.ShareDialog
import com.caldatia.funny.caldatia.module.main.services.LiveService
import com.caldatia.funny.caldatia.module.messaging.MessageCodes
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.SendBirdUtils.ChannelManager
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R
import com.sendbird.android.BaseChannel
import com.sendbird.android.GroupChannel
import com.sendbird.android.UserMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Live room with camera and beauty filter. isAnchor tells whether this side hosts the room. It runs
 * the session of LiveActivity on the room's chat channel: the session's chats, gifts and close go to
 * the other side as channel messages, and the other side's come back as MessageCodes events.
 */
class FURenderToNV21ImageExampleActivity : LiveActivity() {

    companion object {
        const val TAG = "FURenderToNV21ImageExampleActivity"

        /**
         * LiveActivity reads "LiveObject" on the audience side and "audience" on the host side,
         * with the room's chat channel as "channelID".
         */
        fun start(activity: Activity, liveObject: LiveObject, isAnchor: Boolean) {
            val intent = Intent(activity, FURenderToNV21ImageExampleActivity::class.java)
            intent.putExtra("room", liveObject)
            intent.putExtra("isAnchor", isAnchor)
            intent.putExtra("channelID", liveObject.imChannel)
            if (isAnchor) {
                // The host's own entry is built from the room owner's fields, with userId given
                // once as a string and once as a number.
                intent.putExtra("audience", AudienceObject(liveObject.safeUserName, "" + liveObject.userId,
                        liveObject.safeUserHead, liveObject.userSex, liveObject.heat, liveObject.userId, ""))
            } else {
                intent.putExtra("LiveObject", liveObject)
            }
            activity.startActivity(intent)
        }
    }

    private lateinit var liveRoom: LiveObject
    private var isAnchor = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both fields are set before super.onCreate runs. liveRoom is non-null, so an intent
        // without "room" fails here.
        liveRoom = intent.getParcelableExtra("room")
        isAnchor = intent.getBooleanExtra("isAnchor", false)
        super.onCreate(savedInstanceState)
        // Only type 1 rooms look up the channel here. Until the callback assigns roomChannel, send
        // returns without sending anything.
        if (liveRoom.liveRoomType == 1) {
            ChannelManager.getChannel(liveRoom.imChannel, object : ChatEventAdapter() {
                override fun onGroupChannelChanged(added: Boolean, groupChannel: GroupChannel?) {
                    roomChannel = groupChannel
                }
            })
        }
        // The heartbeat runs until onDestroy stops it. Nothing starts if AppConfig.liveService is
        // null.
        AppConfig.liveService?.startHeartbeat(isAnchor, liveRoom.liveRoomId, ResultCallback)
        // Tapping the host's avatar on the host side does nothing.
        findViewById<View>(R.id.head).setOnClickListener { if (!isAnchor) showAnchorCard() }
        findViewById<View>(R.id.share).setOnClickListener { showShare() }
        // The host's add button lists the gifts received in this room.
        findViewById<View>(R.id.add).setOnClickListener {
            // On the audience side the add button does nothing.
            if (isAnchor) {
                val records = GiftReceivedDialog.GiftReceivedDialogBuilder(this)
                records.setLiveRoomId(liveRoom.liveRoomId)
                records.showDialog()
            }
        }
    }

    override fun onDestroy() {
        AppConfig.liveService?.stopHeartbeat()
        super.onDestroy()
    }

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        super.onJoinChannelSuccess(channel, uid, elapsed)
        // The camera frames go through the beauty renderer to the engine.
        workerThread.rtcEngine?.setLocalVideoRenderer(VideoFrameSink())
    }

    /**
     * The other side's video arriving is the link: the audience's coin timer starts then.
     */
    override fun onUserJoined(uid: Int, elapsed: Int) {
        super.onUserJoined(uid, elapsed)
        // The host side posts nothing when the other user joins.
        if (!isAnchor) EventBus.getDefault().post(MessageCodes(MessageCodes.linkSuccess))
    }

    /**
     * The session's own events that the other side must hear go out on the room's channel; closing
     * the session also finishes it on this side.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sendRoomMessage(event: MessageCodes) {
        // Every other message id is ignored, including the liveFinish this method posts itself, so
        // that post does not loop back into a send.
        when (event.messageId) {
            MessageCodes.chatSend, MessageCodes.linkClose -> send(event.content)
            MessageCodes.liveClose -> {
                // The close payload carries only the function key, whose value is the close key,
                // so the receiver matches it as a close.
                send(JSONObject().put(LiveService.getFunctionKey(), LiveService.getCloseKey()).toString())
                EventBus.getDefault().post(MessageCodes(MessageCodes.liveFinish))
            }
        }
    }

    /**
     * roomChannel is null until the channel lookup has finished, and messages sent before then are
     * dropped.
     */
    private fun send(content: String) {
        val channel = roomChannel ?: return
        // content must be JSON holding the function key, or getString throws. That value becomes
        // the message's custom type, which onUserMessageReceived switches on.
        val function = JSONObject(content).getString(LiveService.getFunctionKey())
        ChannelManager.sendTextMessage(channel, "", content, function, ChannelEventAdapter())
    }

    override fun onUserMessageReceived(message: UserMessage, baseChannel: BaseChannel?) {
        // Messages from any other channel are ignored, and so is a null baseChannel.
        if (baseChannel?.url != liveRoom.imChannel) return
        // Null or empty data gives an empty object. A chat then gets an empty content string,
        // while a gift's getInt and getString throw on the missing keys.
        val data = if (message.data.isNullOrEmpty()) JSONObject() else JSONObject(message.data)
        val event = when (message.customType) {
            LiveService.getChatsKey() -> MessageCodes(MessageCodes.chatMessage).apply {
                content = data.optString(LiveService.getContentKey())
            }
            LiveService.getGiftsKey() -> MessageCodes(MessageCodes.giftReceive, data.getInt(LiveService.getGiftIdKey()),
                    data.getString(LiveService.getGiftImgUrlKey()), data.getInt(LiveService.getGiftAmountKey()))
            // The other side closing the room arrives here as userOffline.
            LiveService.getCloseKey() -> MessageCodes(MessageCodes.userOffline)
            else -> return
        }
        // Unknown custom types have already returned, so only the three matched kinds are posted.
        EventBus.getDefault().post(event)
    }

    private fun showAnchorCard() {
        // Only a successful response opens the card. Failures show nothing here.
        LiveApi.getAnchorInfo(liveRoom.userId, object : ApiCallback<LiveRoom>() {
            override fun onSuccess(data: LiveRoom) {
                val card = PersonDetailDialog.Builder(this@FURenderToNV21ImageExampleActivity)
                card.setAnchorInfo(data)
                card.createDialog()
                card.setTags(data.anchorTags)
                card.show()
            }
        })
    }

    private fun showShare() {
        val share = ShareDialog.ShareDialogBuilder(this)
        // The share request is sent and the dialog dismissed at once. The toast appears later, and
        // only on success.
        share.setListener { option ->
            LiveApi.shareInfo(option.index, object : ApiCallback<Boolean>() {
                override fun onSuccess(data: Boolean) {
                    ToastUtils.showLongToast(getString(R.string.shared_success))
                }
            })
            share.dismiss()
        }
        share.show()
    }
}
