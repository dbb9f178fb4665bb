package com.caldatia.funny.caldatia.module.messages.delegates

import com.caldatia.funny.caldatia.module.messages.model.MessageItem
import com.caldatia.funny.caldatia.module.messages.model.MessageItem.Companion.MESSAGE_SEND_TYPE
import com.caldatia.funny.caldatia.module.messages.model.MessageItem.Companion.MESSAGE_TYPE_FILE
import com.caldatia.funny.caldatia.widget.headers.ItemViewDelegate
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R

/**
 * Row for files the current user sent whose type contained none of "image", "video" or "record".
 */
class SendFileDelegate(private val pictureDelegate: SendPictureMessageDelegate) : ItemViewDelegate<MessageItem> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.delegate_send_message_picture
    }

    override fun isForViewType(item: MessageItem, position: Int): Boolean {
        return item.senderType == MESSAGE_SEND_TYPE &&
                item.viewType == MESSAGE_TYPE_FILE
    }

    /**
     * Binds the picture row's layout as the picture rows do (time, avatar, progress and the error
     * mark with its resend), through the adapter's picture delegate, which gets the progress.
     */
    override fun convert(holder: ViewHolder, item: MessageItem, position: Int) {
        if (item.senderType == MESSAGE_SEND_TYPE) {
            when (item.viewType) {
                MESSAGE_TYPE_FILE -> {
                    pictureDelegate.bindView(holder, item, position)
                }
            }
        }
    }
}
