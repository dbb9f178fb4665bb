/*
 * Chat event adapter with an empty onMessageChanged, which drops every message change whatever
 * isGroup and message are.
 */
package com.caldatia.funny.caldatia.module.live.activity.rtcwithfu

import com.caldatia.funny.caldatia.chat.ChatEventAdapter
import com.sendbird.android.BaseMessage

class ChannelStatusHandler : ChatEventAdapter() {
    override fun onMessageChanged(isGroup: Boolean, message: BaseMessage?) {
    }
}
