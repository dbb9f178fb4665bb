/*
 * Exercises the one-to-one chat screen against the in-process SendBirdServer. Before each test,
 * ChatRun.freshStart resets it, Bella and a two-member channel are added, and the chat is opened
 * from the Messages tab by the name "Bella". Text goes through the edit box and attachments come
 * back as picker results. The server's stored messages are then compared with the rows the list
 * shows. The tests cover sending and receiving, failed sends resent from their error mark, and
 * loading earlier pages by pulling at the top.
 */
package com.caldatia.funny.caldatia.module.messages.activitys

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.module.main.channel.ChatRun
import com.hotlive.echat.R
import com.sendbird.android.FileMessage
import com.sendbird.android.SendBirdServer
import com.sendbird.android.UserMessage
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The one-to-one chat, opened from the Messages tab: Amy (1001, the app's user) and Bella (2001). */
@RunWith(RobolectricTestRunner::class)
class PrivateGroupChannelMessageActivityTest {

    /**
     * Channel URL shared by setup, the sent() filter and the server calls that post Bella's
     * messages.
     */
    private val url = "chat_bella"

    @Before
    fun freshStart() {
        ChatRun.freshStart()
        SendBirdServer.createUser("2001", "Bella", null)
        SendBirdServer.createGroupChannel(url, "Bella", "", false, "2001", "1001")
    }

    private fun openChat(): Activity = ChatRun.open(ChatRun.openMessages(), "Bella")

    /**
     * Settles after the send so the message has reached the server, or failed, before the caller
     * checks.
     */
    private fun send(chat: Activity, text: String) {
        chat.findViewById<EditText>(R.id.edit).setText(text)
        chat.findViewById<View>(R.id.tv_send).performClick()
        AppRun.settle(500)
    }

    /** Taps the button, and the picker the app opens answers with this file. */
    private fun pick(chat: Activity, button: Int, file: File) {
        chat.findViewById<View>(button).performClick()
        // The picker's request is answered the way a gallery or file picker would, with the file's
        // URI as data.
        val request = shadowOf(chat).nextStartedActivityForResult
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        AppRun.settle(500)
    }

    /**
     * Because `&&` binds tighter than `||`, this keeps text messages from 1001 and every file
     * message whatever its sender. Bella's PDF in the first test would match too, but sent() is
     * read before it is posted.
     */
    private fun sent() = SendBirdServer.getMessages(url).filter { it is UserMessage && it.sender.userId == "1001" || it is FileMessage }

    @Test
    fun aChatShowsEarlierMessagesSendsTextPictureAndFileAndShowsTheAnswer() {
        SendBirdServer.sendUserMessage(url, "2001", "Are you free tonight?", "", "")
        val chat = openChat()
        assertTrue(AppRun.texts(chat.window.decorView).contains("Are you free tonight?"))

        // Whitespace-only text must send nothing, so the count stays 0.
        send(chat, "   ")
        assertEquals(0, sent().size)
        send(chat, "Yes, after seven")
        pick(chat, R.id.tv_picture, File.createTempFile("sunset", ".png").apply { writeBytes(ByteArray(64)) })
        pick(chat, R.id.tv_file, File.createTempFile("menu", ".txt").apply { writeText("noodles") })

        val out = sent()
        assertEquals("Yes, after seven", (out[0] as UserMessage).message)
        assertEquals(listOf("image/png", "text/plain"), out.drop(1).map { (it as FileMessage).type })
        val list = chat.findViewById<RecyclerView>(R.id.recyclerView)
        // Four rows: Bella's question, the text, the picture and the file. The list is
        // newest-first, so position 0 holds the file just sent, and later Bella's PDF. Each must
        // show a time.
        assertEquals(4, list.adapter!!.itemCount)
        fun fileTime() = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.time).text.toString()
        assertTrue(fileTime().isNotEmpty())

        SendBirdServer.sendUserMessage(url, "2001", "See you then", "", "")
        SendBirdServer.sendFileMessage(url, "2001", "https://files.example/map.pdf", "map.pdf", "application/pdf", "", "")
        AppRun.settle(500)
        // Bella's two messages reach the open screen from the server alone, with no user action,
        // giving 6 rows.
        assertEquals(6, list.adapter!!.itemCount)
        assertTrue(fileTime().isNotEmpty())
        assertTrue(AppRun.texts(chat.window.decorView).contains("See you then"))
    }

    @Test
    fun failedSendsShowTheirErrorMarkAndAreSentAgainFromIt() {
        val chat = openChat()
        val list = chat.findViewById<RecyclerView>(R.id.recyclerView)
        // Collects the error views that are shown among the rows currently laid out.
        fun errorMarks() = (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.error) }.filter { it.isShown }
        // With the server down, all three sends fail, each row shows its mark and the server
        // stores nothing.
        SendBirdServer.setAvailable(false)
        send(chat, "Hello?")
        pick(chat, R.id.tv_picture, File.createTempFile("smile", ".png").apply { writeBytes(ByteArray(64)) })
        pick(chat, R.id.tv_file, File.createTempFile("notes", ".txt").apply { writeText("see you") })
        AppRun.settle(1000)
        assertEquals(3, errorMarks().size)
        assertEquals(0, sent().size)

        SendBirdServer.setAvailable(true)
        // Each pass taps the first mark left, and three passes resend all three. The row count
        // stays 3, so a resend replaces its failed row and adds none. File types are compared as a
        // set, so the order of the two file resends is not checked.
        repeat(3) {
            errorMarks().first().performClick()
            AppRun.settle(500)
        }
        assertEquals(0, errorMarks().size)
        assertEquals(3, list.adapter!!.itemCount)
        val out = sent()
        assertEquals(listOf("Hello?"), out.filterIsInstance<UserMessage>().map { it.message })
        assertEquals(setOf("image/png", "text/plain"), out.filterIsInstance<FileMessage>().map { it.type }.toSet())
    }

    @Test
    fun pullingAtTheTopLoadsEarlierPagesUntilTheFirstMessage() {
        // 35 stored messages: the screen opens with 30. After two pulls all 35 are shown,
        // including "Message 1", and the layout has stopped refreshing.
        for (i in 1..35) SendBirdServer.sendUserMessage(url, "2001", "Message $i", "", "")
        val chat = openChat()
        val list = chat.findViewById<RecyclerView>(R.id.recyclerView)
        val layout = chat.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        assertEquals(30, list.adapter!!.itemCount)

        for (page in 1..2) {
            // Scrolling to the last adapter position brings the oldest shown message, the top of
            // the list, into view before the pull.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            AppRun.settle(500)
            ChatRun.drag(layout, 100f, 20f, 100f, 300f)
        }
        assertEquals(35, list.adapter!!.itemCount)
        assertFalse(layout.isRefreshing)
        assertTrue(AppRun.texts(chat.window.decorView).contains("Message 1"))
    }
}
