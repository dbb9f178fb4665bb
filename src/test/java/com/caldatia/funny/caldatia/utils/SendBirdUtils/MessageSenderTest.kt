package com.caldatia.funny.caldatia.utils.SendBirdUtils

import android.os.Looper
import com.caldatia.funny.caldatia.chat.ChatEventAdapter
import com.caldatia.funny.caldatia.module.main.services.LiveService
import com.sendbird.android.OpenChannel
import com.sendbird.android.SendBird
import com.sendbird.android.SendBirdServer
import com.sendbird.android.UserMessage
import com.sendbird.android.BaseMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The path the gift dialogs send through: a live room's open channel first, else the call's group channel. */
@RunWith(RobolectricTestRunner::class)
class MessageSenderTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Connects user 1001 to a fresh chat server; the listener records each send's result. */
    private fun connectRecordingSends(results: MutableList<Boolean>): ChatEventAdapter {
        SendBirdServer.reset()
        SendBird.init("test", RuntimeEnvironment.getApplication())
        SendBirdConnectionManager.connectWithRetry(1001, object : SendBirdConnectionManager.ConnectionManagementHandler {
            override fun onConnected(reconnect: Boolean) {}
        })
        return object : ChatEventAdapter() {
            override fun onMessageChanged(added: Boolean, message: BaseMessage?) {
                results.add(added)
            }
        }
    }

    @Test
    fun aGiftGoesToTheOpenChannelFirstElseToTheGroupChannelAndAFailureIsReportedOnce() {
        val results = mutableListOf<Boolean>()
        val listener = connectRecordingSends(results)
        val call = SendBirdServer.createGroupChannel("call_1", "Call", "", false, "2001", "1001")
        var room: OpenChannel? = null
        OpenChannelManager.openChannel("room_1", false, object : ChatEventAdapter() {
            override fun onOpenChannelEntered(added: Boolean, openChannel: OpenChannel?) {
                room = openChannel
            }
        })
        idle()

        MessageSender.sendMessage(null, "{\"giftId\":3}", LiveService.getGiftsKey(), room, call, listener)
        MessageSender.sendMessage(null, "{\"giftId\":4}", LiveService.getGiftsKey(), null, call, listener)
        idle()
        assertEquals(listOf(true, true), results)
        assertEquals("{\"giftId\":3}", (SendBirdServer.getMessages("room_1").single() as UserMessage).data)
        assertEquals("{\"giftId\":4}", (SendBirdServer.getMessages("call_1").single() as UserMessage).data)

        // With the network down the open channel tries again, then reconnects, then reports one failure.
        SendBirdServer.setAvailable(false)
        MessageSender.sendMessage(null, "{\"giftId\":5}", LiveService.getGiftsKey(), room, call, listener)
        idle()
        assertEquals(listOf(true, true, false), results)
        assertEquals(1, SendBirdServer.getMessages("room_1").size)
    }

    @Test
    fun aGiftTheServerKeepsRefusingWhileConnectedIsReportedAsOneFailure() {
        val results = mutableListOf<Boolean>()
        val listener = connectRecordingSends(results)
        // She is in neither: a call between two others, and a room she never entered.
        val call = SendBirdServer.createGroupChannel("call_2", "Call", "", false, "2001", "2002")
        val room = SendBirdServer.createOpenChannel("room_2", "Room")

        MessageSender.sendMessage(null, "{\"giftId\":6}", LiveService.getGiftsKey(), room, call, listener)
        MessageSender.sendMessage(null, "{\"giftId\":7}", LiveService.getGiftsKey(), null, call, listener)
        // Each tries again and reconnects at most three times in a row, then reports one failure.
        val looper = shadowOf(Looper.getMainLooper())
        repeat(500) { if (!looper.isIdle) looper.runOneTask() }
        assertTrue(looper.isIdle)
        assertEquals(listOf(false, false), results)
        assertTrue(SendBirdServer.getMessages("call_2").isEmpty() && SendBirdServer.getMessages("room_2").isEmpty())
    }
}
