/*
 * Chat event adapter whose onMessageChanged override is empty, so message changes, group or not,
 * are dropped.
 */
package com.caldatia.funny.caldatia.module.live.activity.rtcwithfu

import com.caldatia.funny.caldatia.chat.ChatEventAdapter
import com.sendbird.android.BaseMessage

class ChannelEventAdapter : ChatEventAdapter() {

    override fun onMessageChanged(isGroup: Boolean, message: BaseMessage?) {

    }


}
