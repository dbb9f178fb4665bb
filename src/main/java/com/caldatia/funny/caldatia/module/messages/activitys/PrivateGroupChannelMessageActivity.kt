/*
 * Shows one chat channel and sends text, images and files into it. onCreate takes the GroupChannel
 * from EventBus's sticky events and binds a reversed RecyclerView to the messages list. It then
 * loads the newest page, and each pull at the top appends an older page to the end of the same
 * list. Texts go out through ChannelManager with one SendCallback per text, and files go through
 * channel.sendFileMessage with a progress handler. Each new row is placed at position 0 and
 * scrolled to. A failed row can be sent again through resend, and messages received live are added
 * only when they belong to this channel.
 */
package com.caldatia.funny.caldatia.module.messages.activitys

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.caldatia.funny.caldatia.chat.ChatEventAdapter
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.messages.adapter.MessageListAdapter
import com.caldatia.funny.caldatia.module.messages.model.MessageItem
import com.caldatia.funny.caldatia.utils.DensityUtils
import com.caldatia.funny.caldatia.utils.ImagePickerHelper
import com.caldatia.funny.caldatia.utils.LogUtils
import com.caldatia.funny.caldatia.utils.SendBirdUtils.ChannelManager
import com.hotlive.echat.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sendbird.android.BaseChannel
import com.sendbird.android.FileMessage
import com.sendbird.android.GroupChannel
import com.sendbird.android.SendBirdException
import com.sendbird.android.UserMessage
import com.sendbird.android.BaseMessage
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.net.URLConnection

/**
 * One-to-one chat screen of a group channel. The channel itself arrives by a sticky EventBus post.
 * The list is newest first and drawn from the bottom; pulling down at the top loads earlier messages.
 */
class PrivateGroupChannelMessageActivity : BaseActivity() {

    companion object {
        const val TAG = "PrivateGroupChannelMessageActivity"
        private const val FILE_REQUEST_CODE = 1105
        /**
         * Number of messages requested by each page load.
         */
        private const val PAGE_SIZE = 30

        fun start(activity: Activity, channelName: String) {
            val intent = Intent(activity, PrivateGroupChannelMessageActivity::class.java)
            intent.putExtra("channelName", channelName)
            activity.startActivity(intent)
        }

        /**
         * The error mark of a failed row: its tag is the row's item, sent again by the screen that
         * shows it.
         */
        fun resend(view: View?) {
            // Nothing happens when the view is null, when its tag is not a MessageItem, or when
            // its context is not this activity.
            val item = view?.tag as? MessageItem ?: return
            (view.context as? PrivateGroupChannelMessageActivity)?.resendMessage(item)
        }
    }

    private lateinit var channel: GroupChannel
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var editText: EditText
    private val messages = mutableListOf<MessageItem>()
    private lateinit var adapter: MessageListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_group_channel_message)
        setTransparentStatusBar()
        applyStatusBarHeight(findViewById(R.id.view))
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("channelName")
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        // Without the sticky channel, the screen finishes and returns before the list or the input
        // is set up.
        channel = EventBus.getDefault().getStickyEvent(GroupChannel::class.java) ?: return finish()

        adapter = MessageListAdapter(this, messages, DensityUtils.getScreenWidth(this))
        recyclerView = findViewById(R.id.recyclerView)
        // With reverseLayout set, position 0 sits at the bottom. The newest message, kept first in
        // messages, therefore appears just above the input, and scrollToPosition(0) brings it into
        // view.
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true)
        recyclerView.adapter = adapter
        refreshLayout = findViewById(R.id.smartRefreshLayout)
        // Only the pull at the top (the oldest end) is used: it loads the page before.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener(OnRefreshListener { loadMessages(2) })

        editText = findViewById(R.id.edit)
        findViewById<View>(R.id.tv_send).setOnClickListener {
            // Surrounding spaces are trimmed and a blank entry sends nothing. The box is cleared
            // before the send starts.
            val text = editText.text.toString().trim()
            if (TextUtils.isEmpty(text)) {
                return@setOnClickListener
            }
            editText.setText("")
            // Each text gets its own SendCallback, so one row follows one text through all of its
            // retries.
            ChannelManager.sendTextMessage(channel, text, null, null, SendCallback())
        }
        findViewById<View>(R.id.tv_picture).setOnClickListener { ImagePickerHelper.startPickImage(this) }
        findViewById<View>(R.id.tv_file).setOnClickListener { ImagePickerHelper.startGetContent("*/*", this, FILE_REQUEST_CODE) }
        // The channel is marked read when the screen opens, and again on each received message.
        channel.markAsRead()
        loadMessages(1)
    }

    /**
     * 1 loads the newest page, 2 the page before the ones loaded.
     */
    private fun loadMessages(page: Int) {
        ChannelManager.loadPreviousMessages(channel, page, PAGE_SIZE, object : ChatEventAdapter() {
            override fun onRequestFinished() {
                refreshLayout.finishRefresh()
            }

            // The loaded history comes newest first.
            override fun onMessagesLoaded(list: List<BaseMessage>) {
                // Page 1 replaces the whole list. A later page is appended at the end, which is
                // the oldest end and which the reversed layout shows at the top.
                if (page == 1) messages.clear()
                for (message in list) {
                    // Loaded rows get status 2. A text still being sent gets status 1, and
                    // markFailed sets 3.
                    messages.add(MessageItem(message).also { it.status = 2 })
                }
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or a result without a Uri, does nothing.
        if (resultCode != RESULT_OK || data?.data == null) return
        if (requestCode == ImagePickerHelper.pickRequestCode || requestCode == FILE_REQUEST_CODE) {
            val path = ImagePickerHelper.getImagePath(data, this) ?: return
            val fallbackType = if (requestCode == FILE_REQUEST_CODE) "application/octet-stream" else "image/jpeg"
            // The MIME type comes first from the content resolver, then from the file name, then
            // from the fallback. For example, a picked photo.png with no resolver type gets
            // image/png from its name, and a file with an unknown extension picked through the
            // file button gets application/octet-stream.
            sendFile(File(path), contentResolver.getType(data.data!!) ?: URLConnection.guessContentTypeFromName(path) ?: fallbackType)
        }
    }

    private fun sendFile(file: File, type: String) {
        // temp is declared before the call so that the handler can refer to the pending message
        // that sendFileMessage returns.
        var temp: FileMessage? = null
        temp = channel.sendFileMessage(file, file.name, type, file.length().toInt(), "", "",
                object : BaseChannel.SendFileMessageWithProgressHandler {
                    override fun onProgress(bytesSent: Int, totalBytesSent: Int, totalBytesToSend: Int) {
                        // Progress is a percent: 512 of 2048 bytes gives 25. The product is taken
                        // in Long, and a total of zero is skipped so the division never runs on
                        // it.
                        if (totalBytesToSend > 0) adapter.updateProgress(temp!!, (totalBytesSent * 100L / totalBytesToSend).toInt())
                    }

                    override fun onSent(message: FileMessage, e: SendBirdException?) {
                        if (e != null) {
                            LogUtils.logError(TAG, "sending the file failed: " + e.message)
                            markFailed(temp!!)
                        } else {
                            // On success, the sent message takes the place of the pending row.
                            adapter.replaceMessage(message)
                        }
                    }
                })
        // The pending row is shown at once. Its file's Uri is cached because resendMessage later
        // needs it to send the file again.
        adapter.addMessage(temp)
        adapter.cacheUploadUri(temp, Uri.fromFile(file))
        recyclerView.scrollToPosition(0)
    }

    private fun markFailed(message: BaseMessage) {
        // Rows are matched by identity against the message object, not by equality, and a message
        // no longer in the list is ignored.
        val index = messages.indexOfFirst { it.baseMessage === message }
        if (index == -1) return
        messages[index].status = 3
        adapter.notifyItemChanged(index)
    }

    /**
     * A failed row goes and its message is sent again as a new one.
     */
    fun resendMessage(item: MessageItem) {
        val message = item.baseMessage
        // The failed row is dropped before sending, so the new send adds a row of its own. A file
        // message without a cached Uri is dropped and not sent.
        messages.remove(item)
        adapter.notifyDataSetChanged()
        if (message is UserMessage) {
            // The text is sent again with its data and custom type, through a new SendCallback.
            ChannelManager.sendTextMessage(channel, message.message, message.data, message.customType, SendCallback())
        } else if (message is FileMessage) {
            val uri = adapter.getUploadUri(message) ?: return
            // The file is resent with the MIME type of the failed message.
            sendFile(File(uri.path!!), message.type)
        }
    }

    /**
     * One text: its row shows it sending, then sent or failed. ChannelManager's own retries each
     * make a new temporary message; the same row follows the latest.
     */
    private inner class SendCallback : ChatEventAdapter() {
        /**
         * This text's row, null until its first temporary message arrives.
         */
        private var item: MessageItem? = null

        override fun onTempMessageCreated(message: UserMessage?) {
            message ?: return
            if (item == null) {
                adapter.addMessage(message)
                // The new row is taken from the front of messages, where the newest row sits.
                item = messages[0]
                recyclerView.scrollToPosition(0)
            } else {
                // A later temporary message from a retry is bound into the same row instead of
                // adding another one.
                item!!.bind(message)
            }
            item!!.status = 1
        }

        override fun onMessageChanged(added: Boolean, message: BaseMessage?) {
            if (added && message != null) {
                // A link's text is reported sent at once, with no temporary row before it.
                if (item == null) adapter.addMessage(message) else adapter.replaceMessage(message)
            } else if (item != null) {
                // Any outcome other than a sent message marks this text's row as failed. If there
                // is no row yet, nothing happens.
                markFailed(item!!.baseMessage)
            }
        }
    }

    // Messages of the other user arrive while the screen is open.
    override fun onBaseMessageReceived(baseMessage: BaseMessage, baseChannel: BaseChannel?) {
        // A null channel never matches, so only messages of this channel are added here.
        if (baseChannel?.url != channel.url) return
        adapter.addMessage(baseMessage)
        channel.markAsRead()
        recyclerView.scrollToPosition(0)
    }
}
