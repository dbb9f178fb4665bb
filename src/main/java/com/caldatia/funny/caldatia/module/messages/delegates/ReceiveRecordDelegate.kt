/*
 * Binds a received voice-record row with the sent time and the sender's avatar, both taken from
 * the wrapped FileMessage. Instead of setting the views directly, convert installs a
 * RecordClickListener on the record view and fires it at once, so the same code runs on bind and
 * on every later tap. Each listener holds the message, holder and views from the bind that created
 * it.
 */
package com.caldatia.funny.caldatia.module.messages.delegates

import android.view.View
import android.widget.TextView
import com.caldatia.funny.caldatia.module.messages.model.MessageItem
import com.caldatia.funny.caldatia.module.messages.model.MessageItem.Companion.MESSAGE_RECEIVE_TYPE
import com.caldatia.funny.caldatia.module.messages.model.MessageItem.Companion.MESSAGE_TYPE_RECORD
import com.caldatia.funny.caldatia.utils.DateUtils
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.caldatia.funny.caldatia.widget.headers.ItemViewDelegate
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R
import com.sendbird.android.FileMessage
import com.sendbird.android.BaseMessage

class ReceiveRecordDelegate : ItemViewDelegate<MessageItem> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.delegate_receive_message_record
    }

    override fun isForViewType(item: MessageItem, position: Int): Boolean {
        return item.senderType == MESSAGE_RECEIVE_TYPE &&
                item.viewType == MESSAGE_TYPE_RECORD
    }

    override fun convert(holder: ViewHolder, item: MessageItem, position: Int) {
        val head = holder.getView(R.id.head) as CircleImageView
        val time = holder.getView(R.id.time) as TextView
        val record = holder.getView(R.id.record) as TextView
        val message = item.baseMessage
        // Each bind fills the time and avatar and replaces the previous listener, which fills
        // them again on a tap.
        record.setOnClickListener(RecordClickListener(message, time, holder, head))
        // callOnClick runs the listener synchronously, so the views are filled before convert
        // returns, not only after a tap.
        record.callOnClick()
    }

    private class RecordClickListener(
        private val message: BaseMessage,
        private val time: TextView,
        private val holder: ViewHolder,
        private val head: CircleImageView
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // For any message that is not a FileMessage, the click does nothing.
            if (message is FileMessage) {
                time.text = DateUtils.formatDateSmart(message.createdAt)
                ImageLoaderUtils.loadImage(holder.mContext, message.sender.profileUrl, head)
            }
        }
    }
}
