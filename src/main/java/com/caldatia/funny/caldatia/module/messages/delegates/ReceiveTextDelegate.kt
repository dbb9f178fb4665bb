/*
 * Binds a received text message into its row, filling the sender's avatar, the sent time and the
 * message text from the wrapped UserMessage. The adapter picks this delegate when isForViewType
 * sees a received item of text type.
 */
package com.caldatia.funny.caldatia.module.messages.delegates

import android.widget.TextView
import com.caldatia.funny.caldatia.module.messages.model.MessageItem
import com.caldatia.funny.caldatia.module.messages.model.MessageItem.Companion.MESSAGE_RECEIVE_TYPE
import com.caldatia.funny.caldatia.module.messages.model.MessageItem.Companion.MESSAGE_TYPE_TEXT
import com.caldatia.funny.caldatia.utils.DateUtils
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.caldatia.funny.caldatia.widget.headers.ItemViewDelegate
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R
import com.sendbird.android.UserMessage

class ReceiveTextDelegate : ItemViewDelegate<MessageItem> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.delegate_receive_message_text
    }

    override fun isForViewType(item: MessageItem, position: Int): Boolean {
        return item.senderType == MESSAGE_RECEIVE_TYPE &&
                item.viewType == MESSAGE_TYPE_TEXT
    }

    override fun convert(holder: ViewHolder, item: MessageItem, position: Int) {
        val head = holder.getView(R.id.head) as CircleImageView
        val time = holder.getView(R.id.time) as TextView
        val messageView = holder.getView(R.id.message) as TextView
        val userMessage = item.baseMessage
        // MessageItem gives the text type only to a UserMessage, so this check holds for the items
        // matched here; otherwise the row's views keep their earlier content.
        if (userMessage is UserMessage) {
            ImageLoaderUtils.loadImage(holder.mContext, userMessage.sender.profileUrl, head)
            time.text = DateUtils.formatDateSmart(userMessage.createdAt)
            // The text is set as it is, with no formatting or trimming.
            messageView.text = userMessage.message
        }
    }
}
