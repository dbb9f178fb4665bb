/*
 * Binds rows for text messages the user sends. Status 1 shows the spinner and status 3 the error
 * icon, whose tag holds the item for the shared resend listener. A UserMessage then fills avatar,
 * time and text.
 */
package com.caldatia.funny.caldatia.module.messages.delegates

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.caldatia.funny.caldatia.module.messages.model.MessageItem
import com.caldatia.funny.caldatia.module.messages.model.MessageItem.Companion.MESSAGE_SEND_TYPE
import com.caldatia.funny.caldatia.module.messages.model.MessageItem.Companion.MESSAGE_TYPE_TEXT
import com.caldatia.funny.caldatia.utils.DateUtils
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.caldatia.funny.caldatia.widget.headers.ItemViewDelegate
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R
import com.sendbird.android.UserMessage

/**
 * 发送文本消息
 */
class SendTextMessageDelegate : ItemViewDelegate<MessageItem> {

    override fun convert(holder: ViewHolder, item: MessageItem, position: Int) {
        bindView(holder, item, position)
    }

    override fun isForViewType(item: MessageItem, position: Int): Boolean {
        return isTextItem(item, position)
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.delegate_send_message_text
    }

    /**
     * position is not used; a row matches when it is from the sender side and of text view type.
     */
    fun isTextItem(item: MessageItem, position: Int): Boolean {
        // 1: 发送方, 1001: 文本消息
        return item.senderType == MESSAGE_SEND_TYPE && item.viewType == MESSAGE_TYPE_TEXT
    }

    fun bindView(holder: ViewHolder, item: MessageItem, position: Int) {
        val head = holder.getView(R.id.head) as CircleImageView
        val time = holder.getView(R.id.time) as TextView
        val message = holder.getView(R.id.message) as TextView
        val progress = holder.getView(R.id.progress) as ProgressBar
        val error = holder.getView(R.id.error) as ImageView

        // 1: 发送中, 3: 发送失败
        progress.visibility = if (item.status == 1) View.VISIBLE else View.GONE
        // Any status other than 1 and 3, such as 2 for sent, hides both indicators.
        error.visibility = if (item.status == 3) View.VISIBLE else View.GONE
        error.run { setOnClickListener(TextErrorClickListener) }
        // Set on every bind, because a recycled view may still carry the item of a different row.
        error.tag = item

        val base = item.baseMessage

        // Only a UserMessage fills the views; for any other message type the avatar, time and text
        // keep what the recycled view last showed.
        when (base) {
            is UserMessage -> {
                ImageLoaderUtils.loadImage(holder.mContext, base.sender.profileUrl, head)
                time.text = (DateUtils.formatDateSmart(base.createdAt))
                message.text = (base.message)
            }
        }

    }
}
