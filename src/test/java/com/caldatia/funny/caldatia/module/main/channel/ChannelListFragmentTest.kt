/*
 * Tests of the Messages tab, using ChatRun to start the app, open the tab and read or touch its
 * list rows. Each test first creates channels on the chat server for user 1001, then opens the
 * tab. The first test checks paging, pull-up loading, pull-down refresh and that the
 * customer-service channel is created only once. The second opens a private chat row and a notice
 * row and checks which screen each starts. The third deletes rows by swipe and checks the rows
 * that move up still open and delete their own chat.
 */
package com.caldatia.funny.caldatia.module.main.channel

import android.view.View
import android.widget.TextView
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.module.messages.activitys.PrivateGroupChannelMessageActivity
import com.caldatia.funny.caldatia.module.messages.activitys.PublicGroupChannelMessageActivity
import com.hotlive.echat.R
import com.sendbird.android.SendBirdServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The Messages tab: the conversation list, its pages, its rows and their screens. */
@RunWith(RobolectricTestRunner::class)
class ChannelListFragmentTest {

    @Before
    fun freshStart() = ChatRun.freshStart()

    /**
     * Counts channels named Customer service on the server for user 1001; the tab creates one when
     * the user has none.
     */
    private fun customerServiceChannels() =
            SendBirdServer.getGroupChannels("1001").count { it.name == "Customer service" }

    @Test
    fun theListPagesRefreshesAndGetsTheCustomerServiceChannel() {
        // Sixteen channels named Chat 01 to Chat 16, one more than the first page holds.
        for (i in 1..16) SendBirdServer.createGroupChannel(null, "Chat %02d".format(i), "", false, "2001", "1001")
        val main = ChatRun.openMessages()
        val list = ChatRun.list(main)

        // The first page (15) and the customer-service channel, made because it was missing.
        assertEquals(16, list.adapter!!.itemCount)
        // One customer-service channel was created; the 16 rows counted above are 15 chats plus
        // that channel.
        assertEquals(1, customerServiceChannels())
        // The newest channel comes first, so Chat 16, created last, heads the list.
        assertEquals("Chat 16", ChatRun.names(main)[0])

        // Scrolled to the end, a pull up loads the rest.
        list.scrollToPosition(15)
        AppRun.settle(500)
        // The list's parent gets the pull gestures, so the drags go to it rather than to the list.
        val layout = list.parent as View
        ChatRun.drag(layout, 100f, 300f, 100f, 20f)
        // After the pull up, the list holds all 16 chats plus the service channel: 17 rows.
        assertEquals(17, list.adapter!!.itemCount)

        // A new conversation; a pull down at the top shows it, and makes no second service channel.
        // The list is scrolled before the refreshed page arrives.
        SendBirdServer.createGroupChannel("new_chat", "Dora", "", false, "2004", "1001")
        // A message in the new channel makes it the most recent conversation, to be placed first
        // after the refresh.
        SendBirdServer.sendUserMessage("new_chat", "2004", "Hello there", "", "")
        list.scrollToPosition(0)
        AppRun.settle(500)
        // A settle of 0 lets the next drag scroll the list before the refreshed page arrives.
        ChatRun.drag(layout, 100f, 20f, 100f, 300f, 0)
        ChatRun.drag(list, 100f, 300f, 100f, 20f)
        assertEquals("Dora", ChatRun.names(main)[0])
        assertTrue(AppRun.texts(main.window.decorView).contains("Hello there"))
        // The refresh finds the existing service channel and makes no second one.
        assertEquals(1, customerServiceChannels())
    }

    @Test
    fun aRowOpensItsChatOrItsNotices() {
        SendBirdServer.createGroupChannel("chat_bella", "Bella", "", false, "2001", "1001")
        SendBirdServer.createUser("2002", "Chloe", null)
        // A public channel (true) whose only member is 1001; its message from Chloe carries the
        // Gift custom type and a JSON payload.
        SendBirdServer.createGroupChannel("1001_Gift_channel_new", "Gift", "Gift", true, "1001")
        SendBirdServer.sendUserMessage("1001_Gift_channel_new", "2002", "sent you a rose",
                "{\"giftUrl\":\"http://127.0.0.1/rose.png\",\"videoImg\":\"\"}", "Gift")
        val main = ChatRun.openMessages()

        // The Gift row opens the public notice screen, which shows the sender's name and the
        // message text.
        val notices = ChatRun.open(main, "Gift")
        assertEquals(PublicGroupChannelMessageActivity::class.java, notices.javaClass)
        val texts = AppRun.texts(notices.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Gift", "Chloe", "sent you a rose")))
        // Finished so that the next row's tap is checked on its own.
        notices.finish()

        val chat = ChatRun.open(main, "Bella")
        assertEquals(PrivateGroupChannelMessageActivity::class.java, chat.javaClass)
        assertEquals("Bella", chat.findViewById<TextView>(R.id.tv_title).text)
    }

    @Test
    fun aSwipedRowIsDeletedAndTheRowsAfterItStillOpenAndDeleteTheirOwnChat() {
        SendBirdServer.createGroupChannel("chat_bella", "Bella", "", false, "2001", "1001")
        SendBirdServer.createGroupChannel("chat_chloe", "Chloe", "", false, "2002", "1001")
        SendBirdServer.createGroupChannel("chat_dora", "Dora", "", false, "2004", "1001")
        val main = ChatRun.openMessages()
        // Newest channel first: Dora, created last, leads, and the customer-service channel comes
        // last.
        assertEquals(listOf("Dora", "Chloe", "Bella", "Customer service"), ChatRun.names(main))

        val chloe = ChatRun.row(main, "Chloe")
        // A leftward swipe from x 280 to x 20 at one height reveals the row's delete button.
        ChatRun.drag(chloe, 280f, 30f, 20f, 30f)
        chloe.findViewById<View>(R.id.tv_delete).performClick()
        AppRun.settle(500)
        assertEquals(listOf("Dora", "Bella", "Customer service"), ChatRun.names(main))
        // The delete also removes the chat on the server, not only its row.
        assertFalse(SendBirdServer.getGroupChannels("1001").any { it.url == "chat_chloe" })

        // The customer-service channel cannot be left.
        ChatRun.row(main, "Customer service").findViewById<View>(R.id.tv_delete).performClick()
        // A toast is shown instead of leaving the channel, and the server still has exactly one
        // service channel.
        assertEquals(main.getString(R.string.public_channel_cannot_quit), ShadowToast.getTextOfLatestToast())
        assertEquals(1, customerServiceChannels())

        // Bella's row moved up one place; tapping it opens Bella's chat, and its delete removes Bella.
        val chat = ChatRun.open(main, "Bella")
        // The title shows Bella, so the moved row opened Bella's chat and not Chloe's.
        assertEquals("Bella", chat.findViewById<TextView>(R.id.tv_title).text)
        val bella = ChatRun.row(main, "Bella")
        // The same swipe on the moved row reveals its own delete button, which removes Bella and
        // leaves Dora and the service channel.
        ChatRun.drag(bella, 280f, 30f, 20f, 30f)
        bella.findViewById<View>(R.id.tv_delete).performClick()
        AppRun.settle(500)
        assertEquals(listOf("Dora", "Customer service"), ChatRun.names(main))
    }
}
