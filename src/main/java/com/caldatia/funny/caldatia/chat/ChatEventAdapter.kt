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
     * groupChannel may be null, so overrides must handle that case as well as the added flag.
     */
    open fun onGroupChannelChanged(added: Boolean, groupChannel: GroupChannel?){}
    open fun onOpenChannelChanged(added: Boolean, openChannel: OpenChannel?){}
    open fun onMessageChanged(added: Boolean, message: BaseMessage?){}
    /**
     * The whole deleted batch arrives in one call, not one call per message.
     */
    open fun onMessagesDeleted(list: List<BaseMessage>){}
    open fun onGroupChannelLeft(added: Boolean, groupChannel: GroupChannel?){}
    open fun onOpenChannelLeft(added: Boolean, openChannel: OpenChannel?){}
    open fun onChannelsRefreshed(){}
    open fun onTempMessageCreated(message: UserMessage?){}
}
