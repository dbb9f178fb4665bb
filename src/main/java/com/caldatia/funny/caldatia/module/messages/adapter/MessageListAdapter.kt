/*
 * Backs a chat screen by wrapping each BaseMessage in a MessageItem that carries a send status,
 * while delegates registered in init draw each row. A sent message goes through the methods in
 * order. addMessage puts it on top, with status 1 for a file message. updateProgress passes upload
 * bytes on for file messages. replaceMessage swaps in the confirmed message found by requestId and
 * sets status 2, or markFailed sets status 3. File messages also get an entry in pendingUris from
 * cacheUploadUri, which stays until replaceMessage confirms them. The messages list is shared with
 * the superclass and changed in place.
 */
package com.caldatia.funny.caldatia.module.messages.adapter

import android.content.Context
import android.net.Uri
import com.caldatia.funny.caldatia.module.messages.delegates.ReceiveFileDelegate
import com.caldatia.funny.caldatia.module.messages.delegates.ReceiveImageDelegate
import com.caldatia.funny.caldatia.module.messages.delegates.ReceiveRecordDelegate
import com.caldatia.funny.caldatia.module.messages.delegates.ReceiveTextDelegate
import com.caldatia.funny.caldatia.module.messages.delegates.ReceiveVideoDelegate
import com.caldatia.funny.caldatia.module.messages.delegates.SendFileDelegate
import com.caldatia.funny.caldatia.module.messages.delegates.SendPictureMessageDelegate
import com.caldatia.funny.caldatia.module.messages.delegates.SendRecordMessageDelegate
import com.caldatia.funny.caldatia.module.messages.delegates.SendTextMessageDelegate
import com.caldatia.funny.caldatia.module.messages.delegates.VideoMessageDelegate
import com.caldatia.funny.caldatia.module.messages.model.MessageItem
import com.caldatia.funny.caldatia.utils.DensityUtils
import com.caldatia.funny.caldatia.widget.headers.MultiItemTypeAdapter
import com.sendbird.android.FileMessage
import com.sendbird.android.UserMessage
import com.sendbird.android.BaseMessage
import java.util.Hashtable

/**
 * The displayWidth parameter is not used directly. init shadows it with a narrower width that is
 * passed to the image and video delegates.
 */
class MessageListAdapter(context: Context,
                         private val messages: MutableList<MessageItem>,
                         private val displayWidth: Int) : MultiItemTypeAdapter<MessageItem>(context, messages) {
    /**
     * Keyed by the request id of a FileMessage. An entry is dropped in replaceMessage once the
     * matching file message is confirmed.
     */
    private val pendingUris: Hashtable<String, Uri> = Hashtable()
    /**
     * These delegates are kept so the adapter can reach them later. In the shown code only the
     * image and video delegates are called again, for upload progress.
     */
    private val fileDelegate: SendFileDelegate
    private val imageDelegate: SendPictureMessageDelegate
    private val textDelegate: SendTextMessageDelegate
    private val recordDelegate: SendRecordMessageDelegate
    private val videoDelegate: VideoMessageDelegate
    /**
     * Only a file message gets status 1 here. Other messages keep whatever status a new
     * MessageItem starts with.
     */
    fun addMessage(message: BaseMessage) {
        val messageItem = MessageItem(message)
        if (message is FileMessage) {
            //上传未完成
            messageItem.status = 1
        }
        messages.add(0, messageItem)
        notifyDataSetChanged()
    }

    fun removeMessage(messageId: Long) {
        for (item in messages) {
            if (item.baseMessage.messageId == messageId) {
                messages.remove(item)
                notifyDataSetChanged()
                // The break ends the for-each right after the removal, before it can go on over
                // the list it just changed.
                break
            }
        }
    }

    /**
     * Matched by messageId. The old MessageItem is thrown away rather than rebound, and only that
     * row is redrawn.
     */
    fun updateMessage(message: BaseMessage) {
        val len = messages.size
        var i = 0
        while (i <= len - 1) {
            val item: MessageItem? = messages[i]
            if (message.messageId == item!!.baseMessage.messageId) {
                messages.removeAt(i)
                val messageItem = MessageItem(message)
                //接收成功
                messageItem.status = 2
                messages.add(i, messageItem)
                notifyItemChanged(i)
                break
            }
            i++
        }
    }

    /**
     * File rows are matched by request id, the same key as pendingUris. If nothing matches, no delegate
     * is told.
     */
    fun updateProgress(message: FileMessage, bytesSent: Int) {
        val len = messages.size
        var i = 0
        // Only file rows with the same requestId match. On a match, both the video and the image
        // delegate get the progress, whatever kind of file the row holds.
        while (i <= len - 1) {
            val item = messages[i]
            val baseMessage: BaseMessage? = item.baseMessage
            if (baseMessage is FileMessage) {
                if (message.requestId == baseMessage.requestId) {
                    //TODO 根据UUID找到Adapter,更新进度
                    videoDelegate.updateFileProgress(message, bytesSent)
                    imageDelegate.updateFileProgress(message, bytesSent)
                    break
                }
            }
            i++
        }
    }

    /**
     * Only UserMessage and FileMessage rows are checked, by messageId. The first match has its
     * status set to 3 in place, and the whole list redraws.
     */
    fun markFailed(messageId: Long) {
        val len = messages.size
        var i = 0
        while (i <= len - 1) {
            val item = messages[i]
            val baseMessage = item.baseMessage
            if (baseMessage is UserMessage) {
                if (baseMessage.messageId == messageId) {
                    item.status = 3
                    messages[i] = item
                    notifyDataSetChanged()
                    break
                }
            } else if (baseMessage is FileMessage) {
                if (baseMessage.messageId == messageId) {
                    item.status = 3
                    messages[i] = item
                    notifyDataSetChanged()
                    break
                }
            }
            i++
        }
    }

    /**
     * Pairs a pending local row with its confirmed message by requestId, and only when both are of
     * the same kind. The existing item is rebound, so it keeps its position. A text match redraws
     * the whole list, while a file match redraws just that row.
     */
    fun replaceMessage(message: BaseMessage) {
        val len = messages.size
        var i = 0
        while (i <= len - 1) {
            val item = messages[i]
            val baseMessage = item.baseMessage

            // Text message
            if (message is UserMessage && baseMessage is UserMessage) {
                if (baseMessage.requestId == message.requestId) {
                    item.status = 2
                    item.bind(message)
                    messages[i] = item
                    notifyDataSetChanged()
                    break
                }

                // File message
            } else if (message is FileMessage && baseMessage is FileMessage) {
                if (baseMessage.requestId == message.requestId) {
                    // After this, getUploadUri returns null for the message, since there is
                    // nothing left to resend.
                    pendingUris.remove(message.requestId)
                    item.status = 2
                    item.bind(message)
                    messages[i] = item
                    notifyItemChanged(i)
                    break
                }
            }
            i++
        }
    }

    /**
     * @param message When this message is confirmed, the Uri is deleted.
     */
    fun cacheUploadUri(message: FileMessage, uri: Uri) {
        // Hashtable rejects null keys and values, so a null requestId throws here. A second call
        // with the same requestId replaces the earlier Uri.
        pendingUris.put(message.requestId, uri)
    }

    /**
     * The Uri cached for a file message not yet confirmed, from which a failed one is sent again.
     */
    fun getUploadUri(message: FileMessage): Uri? = pendingUris[message.requestId]

    init {
        //userMessage: < 70 dpi 补偿
        val displayWidth: Int = displayWidth - DensityUtils.dp2px(context, 70f)
        addItemViewDelegate(ReceiveFileDelegate())
        imageDelegate = SendPictureMessageDelegate(displayWidth)
        // imageDelegate must exist before this line, since SendFileDelegate is built around it.
        fileDelegate = SendFileDelegate(imageDelegate)
        addItemViewDelegate(fileDelegate)
        addItemViewDelegate(ReceiveImageDelegate(displayWidth))
        addItemViewDelegate(imageDelegate)
        addItemViewDelegate(ReceiveTextDelegate())
        textDelegate = SendTextMessageDelegate()
        addItemViewDelegate(textDelegate)
        addItemViewDelegate(ReceiveRecordDelegate())
        recordDelegate = SendRecordMessageDelegate()
        addItemViewDelegate(recordDelegate)
        addItemViewDelegate(ReceiveVideoDelegate(displayWidth))
        videoDelegate = VideoMessageDelegate(displayWidth)
        // Delegates are registered in this order, receive before send for each kind. Only the
        // image and video ones get the narrower width.
        addItemViewDelegate(videoDelegate)
    }
}
