/*
 * Wraps a SendBird message for the chat list and derives two codes from it: senderType, which says
 * whether the current user sent it, and viewType, which says what content it carries. The
 * delegates match on that pair to choose a row layout. Calling bind again re-wraps a message and
 * recomputes both codes.
 */
package com.caldatia.funny.caldatia.module.messages.model

import com.caldatia.funny.caldatia.common.AppConfig
import com.sendbird.android.FileMessage
import com.sendbird.android.UserMessage
import com.sendbird.android.BaseMessage

class MessageItem(baseMessage: BaseMessage) {
    var senderType = -1
        private set
    var viewType = -1
        private set
    var status = -1
    lateinit var baseMessage: BaseMessage
        private set

    init {
        bind(baseMessage)
    }

    /**
     * A message that is neither a UserMessage nor a FileMessage only replaces baseMessage; both
     * codes keep their earlier values, which are -1 on the first bind.
     */
    fun bind(message: BaseMessage) {
        this.baseMessage = message
        if (message is UserMessage) {
            viewType = MESSAGE_TYPE_TEXT
            val sender = message.sender
            // The concatenation turns AppConfig.userId into a string, so a userId of 42 matches
            // the sender id "42".
            senderType = when (sender.userId) {
                "" + AppConfig.userId -> MESSAGE_SEND_TYPE
                else -> MESSAGE_RECEIVE_TYPE
            }
        } else if (message is FileMessage) {
            val sender = message.sender
            senderType = when (sender.userId) {
                "" + AppConfig.userId -> MESSAGE_SEND_TYPE
                else -> MESSAGE_RECEIVE_TYPE
            }
            val type = message.type.lowercase()
            // The checks run in order on the lowercased type: "image/png" gives picture,
            // "video/mp4" gives video, and "application/pdf" gives file.
            viewType = when {
                type.contains("image") -> MESSAGE_TYPE_PICTURE
                type.contains("video") -> MESSAGE_TYPE_VIDEO
                type.contains("record") -> MESSAGE_TYPE_RECORD
                else -> MESSAGE_TYPE_FILE
            }
        }
    }

    companion object {
        // Who sent the message, relative to the current user
        const val MESSAGE_SEND_TYPE = 1
        const val MESSAGE_RECEIVE_TYPE = 2

        // Kind of content carried by the message
        const val MESSAGE_TYPE_TEXT = 1001
        const val MESSAGE_TYPE_PICTURE = 1002
        const val MESSAGE_TYPE_RECORD = 1003
        const val MESSAGE_TYPE_VIDEO = 1004
        const val MESSAGE_TYPE_FILE = 1005
    }
}
