package com.caldatia.funny.caldatia.chat

import com.sendbird.android.GroupChannel
import com.sendbird.android.OpenChannel
import com.sendbird.android.UserMessage
import com.sendbird.android.BaseMessage

/**
 * Base adapter for chat events; every callback does nothing by default.
 */
abstract class ChatEventAdapter {
    open fun onMessageReceived(message: BaseMessage){}
    open fun onGroupChannelsReceived(list: MutableList<GroupChannel>){}
    /**
     * groupChannel may be null, so overrides must handle that case as well as the success flag.
     */
    open fun onGroupChannelChanged(success: Boolean, groupChannel: GroupChannel?){}
    open fun onOpenChannelChanged(success: Boolean, openChannel: OpenChannel?){}
    open fun onMessageChanged(added: Boolean, message: BaseMessage?){}
    /**
     * A loaded page of history arrives in one call, not one call per message.
     */
    open fun onMessagesLoaded(list: List<BaseMessage>){}
    open fun onGroupChannelJoined(success: Boolean, groupChannel: GroupChannel?){}
    open fun onOpenChannelEntered(success: Boolean, openChannel: OpenChannel?){}
    open fun onRequestFinished(){}
    open fun onTempMessageCreated(message: UserMessage?){}
}
