/*
 * Drives both sides of a one-to-one call through the app's chat channels. As caller, tapping an
 * anchor opens CallActivity and posts an invite; an agree message carrying the invite's data, sent
 * as the anchor, moves the caller into the room. As anchor, an invite arriving on a channel shows
 * a dialog whose accept posts agree and opens her room, and a cancel message closes it. The tests
 * check each message's customType and JSON data and the forms the backend recorded.
 */
package com.caldatia.funny.caldatia.module.live

import android.view.View
import android.widget.EditText
import backend.BackendServer
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.module.live.LiveRun.anchorData
import com.caldatia.funny.caldatia.module.live.LiveRun.CAMERA
import com.caldatia.funny.caldatia.module.live.LiveRun.next
import com.caldatia.funny.caldatia.module.live.LiveRun.openLives
import com.caldatia.funny.caldatia.module.live.LiveRun.openMain
import com.caldatia.funny.caldatia.module.live.LiveRun.tap
import com.caldatia.funny.caldatia.module.live.activity.AnchorLiveFinishActivity
import com.caldatia.funny.caldatia.module.live.activity.CallActivity
import com.caldatia.funny.caldatia.module.live.activity.rtcwithfu.FURenderToNV21ImageExampleActivity
import com.hotlive.echat.R
import com.sendbird.android.SendBirdServer
import com.sendbird.android.UserMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A one-to-one call: the invite, agree and cancel handshake over chat, and the room it opens. */
@RunWith(RobolectricTestRunner::class)
class CallTest {

    /**
     * The cast fails the test if the newest message is not a user message.
     */
    private fun lastMessage(channelUrl: String) = SendBirdServer.getMessages(channelUrl).last() as UserMessage

    @Test
    fun aCallerInvitesTheAnchorEntersHerRoomWhenSheAgreesThenCommentsAndGivesAGift() {
        val lives = openLives()
        tap(lives.window.decorView, "Bella")
        val call = next() as CallActivity
        // The channel the invite created for user 1001, the caller.
        val channel = SendBirdServer.getGroupChannels("1001").first().url
        val invite = lastMessage(channel)
        assertEquals("invite", invite.customType)
        assertTrue(AppRun.texts(call.window.decorView).contains("Bella"))

        // Bella agrees: her app echoes the invite's data under the agree key.
        SendBirdServer.createUser("2001", "Bella", "")
        // Reuses the invite's data unchanged, so the room entered is the invite's room 501.
        SendBirdServer.sendUserMessage(channel, "2001", "", invite.data, "agree")
        val room = next() as FURenderToNV21ImageExampleActivity
        // Entering the room finishes the call screen.
        assertTrue(call.isFinishing)
        val entry = BackendServer.forms().last { it["keyword"] == "entryRoom" }
        assertEquals("501", entry["live_room_id"])
        assertTrue(AppRun.texts(room.window.decorView).contains("Bella"))

        room.findViewById<View>(R.id.send_message).performClick()
        val comment = ShadowDialog.getLatestDialog()
        comment.findViewById<EditText>(R.id.comment).setText("Hello Bella")
        // The comment dialog posts a chats message whose data carries the text, and the room shows
        // it.
        comment.findViewById<View>(R.id.commit).performClick()
        AppRun.settle()
        assertTrue(AppRun.texts(room.window.decorView).contains("Hello Bella"))
        assertEquals("chats", lastMessage(channel).customType)
        assertEquals("Hello Bella", JSONObject(lastMessage(channel).data).getString("content"))

        room.findViewById<View>(R.id.gift).performClick()
        AppRun.settle()
        val gifts = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(AppRun.texts(gifts).toString(), AppRun.texts(gifts).contains("120.0 coins"))
        tap(gifts, "Rose")
        gifts.findViewById<View>(R.id.commit).performClick()
        AppRun.settle()
        // The balance drops from 120.0 to 110.0, so one Rose costs 10 coins here.
        assertTrue(AppRun.texts(gifts).toString(), AppRun.texts(gifts).contains("110.0 coins"))
        assertEquals("gifts", lastMessage(channel).customType)
        // The gifts message names Rose by giftId 1.
        assertEquals(1, JSONObject(lastMessage(channel).data).getInt("giftId"))
    }

    @Test
    fun aCallerWithoutTheCameraIsAskedForItWhenTheAnchorAgreesAndJoinsNoRoom() {
        // Opens the lives list with the camera permission refused.
        val lives = openLives(cameraDenied = true)
        tap(lives.window.decorView, "Bella")
        val call = next() as CallActivity
        val channel = SendBirdServer.getGroupChannels("1001").first().url

        SendBirdServer.createUser("2001", "Bella", "")
        SendBirdServer.sendUserMessage(channel, "2001", "", lastMessage(channel).data, "agree")
        AppRun.settle()

        // The camera request is made on the call screen, and no entryRoom form means the room was
        // never joined.
        assertEquals(CAMERA.toList(), shadowOf(call).lastRequestedPermission.requestedPermissions.toList())
        assertTrue(BackendServer.forms().none { it["keyword"] == "entryRoom" })
    }

    @Test
    fun aCallerInvitesAnAnchorFromTheFeedsLiveStrip() {
        // live1 is the first anchor in the feed's live strip; its invite carries her room 501.
        openMain().findViewById<View>(R.id.live1).performClick()
        val call = next() as CallActivity
        val invite = lastMessage(SendBirdServer.getGroupChannels("1001").first().url)
        assertEquals("invite", invite.customType)
        assertEquals(501, JSONObject(invite.data).getInt("live_room_id"))
        assertTrue(AppRun.texts(call.window.decorView).contains("Bella"))
    }

    @Test
    fun theAnchorOnTheMainScreenGetsTheInviteAcceptingOpensHerRoomWithItsGiftRecordsAndHangingUpHerSummary() {
        openMain(anchorData())
        // Channel call_1 joins users 1001 and 2001, and the invite from 1001 reaches the anchor's
        // app, which shows the invite dialog.
        SendBirdServer.createGroupChannel("call_1", "Bella", "", false, "1001", "2001")
        val data = JSONObject().put("userSex", 2).put("live_room_id", 501).put("live_price", 3.0).toString()
        SendBirdServer.sendUserMessage("call_1", "1001", "", data, "invite")
        AppRun.settle()
        val invite = ShadowDialog.getLatestDialog()
        assertTrue(invite.isShowing)

        // The view with id progress accepts the call.
        invite.findViewById<View>(R.id.progress).performClick()
        val room = next() as FURenderToNV21ImageExampleActivity
        val agree = lastMessage("call_1")
        assertEquals("agree", agree.customType)
        assertEquals(501, JSONObject(agree.data).getInt("live_room_id"))
        assertTrue(AppRun.texts(room.window.decorView).contains("Bella"))
        // add opens the gift records; their giftsList request carries this room's id.
        room.findViewById<View>(R.id.add).performClick()
        AppRun.settle()
        val records = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(AppRun.texts(records).toString(), AppRun.texts(records).containsAll(listOf("Amy", "gave you Rose")))
        assertEquals("501", BackendServer.forms().last { it["keyword"] == "giftsList" }["live_room_id"])
        ShadowDialog.getLatestDialog().dismiss()

        // She hangs up and sees her summary.
        room.findViewById<View>(R.id.finish).performClick()
        AppRun.settle()
        // Confirming the hang-up opens the summary screen, which shows 12.0 from the backend's
        // answer.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.commit).performClick()
        val summary = next() as AnchorLiveFinishActivity
        AppRun.settle()
        assertTrue(AppRun.texts(summary.window.decorView).toString(), AppRun.texts(summary.window.decorView).contains("12.0"))
    }

    @Test
    fun aCancelClosesTheInvite() {
        openMain(anchorData())
        SendBirdServer.createGroupChannel("call_2", "Bella", "", false, "1001", "2001")
        val data = JSONObject().put("userSex", 2).put("live_room_id", 501).put("live_price", 3.0).toString()
        SendBirdServer.sendUserMessage("call_2", "1001", "", data, "invite")
        AppRun.settle()
        val invite = ShadowDialog.getLatestDialog()
        assertTrue(invite.isShowing)

        // A cancel message with empty data is enough to close the open invite.
        SendBirdServer.sendUserMessage("call_2", "1001", "", "", "cancel")
        AppRun.settle()
        assertFalse(invite.isShowing)
    }
}
