/*
 * Routes an outgoing text to OpenChannelManager when an open channel is given, and otherwise to
 * ChannelManager for a group channel.
 */
package com.caldatia.funny.caldatia.utils.SendBirdUtils

import com.caldatia.funny.caldatia.chat.ChatEventAdapter
import com.sendbird.android.GroupChannel
import com.sendbird.android.OpenChannel

object MessageSender {
    private val tag = "b"
    fun sendMessage(message: String?, data: String?, key: String?, openChannel: OpenChannel?, groupChannel: GroupChannel?, listener: ChatEventAdapter) {
        // The open channel wins if both are set. With neither, nothing is sent and no callback
        // fires.
        if (openChannel != null) {
            OpenChannelManager.sendMessage(message, data, key, openChannel, listener)
        } else if (groupChannel != null) {
            ChannelManager.sendTextMessage(groupChannel, message, data, key, listener)
        }
    }
}
