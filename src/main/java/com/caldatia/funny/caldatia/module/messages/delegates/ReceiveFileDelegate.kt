/*
 * Shows a received message whose file type is not image, video or record by passing the row to a
 * private ReceiveImageDelegate. Such a file is drawn with the received-picture layout: the time,
 * the sender's avatar and the file's URL loaded as an image.
 */
package com.caldatia.funny.caldatia.module.messages.delegates

import com.caldatia.funny.caldatia.module.messages.model.MessageItem
import com.caldatia.funny.caldatia.module.messages.model.MessageItem.Companion.MESSAGE_RECEIVE_TYPE
import com.caldatia.funny.caldatia.module.messages.model.MessageItem.Companion.MESSAGE_TYPE_FILE
import com.caldatia.funny.caldatia.widget.headers.ItemViewDelegate
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R

class ReceiveFileDelegate : ItemViewDelegate<MessageItem> {
    /**
     * Used only for its convert. Both delegates return the same layout id, so the views it looks
     * up are present in this row.
     */
    private val pictureDelegate = ReceiveImageDelegate(0)

    override fun getItemViewLayoutId(): Int {
        return R.layout.delegate_receive_message_picture
    }

    override fun isForViewType(item: MessageItem, position: Int): Boolean {
        return item.senderType == MESSAGE_RECEIVE_TYPE &&
                item.viewType == MESSAGE_TYPE_FILE
    }

    /**
     * Binds the picture row's layout as a received picture: the time and the sender's avatar.
     */
    override fun convert(holder: ViewHolder, item: MessageItem, position: Int) {
        if (item.senderType == MESSAGE_RECEIVE_TYPE) {
            when (item.viewType) {
                MESSAGE_TYPE_FILE -> {
                    pictureDelegate.convert(holder, item, position)
                }
            }
        }
    }
}
