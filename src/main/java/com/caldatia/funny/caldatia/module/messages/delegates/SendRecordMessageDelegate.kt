/*
 * Binds rows for voice messages the user sends. The status sets the spinner and the error icon. A
 * new RecordClickListener on the record view fills time and avatar, first through a click fired
 * during the bind and again on each later tap.
 */
package com.caldatia.funny.caldatia.module.messages.delegates

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.caldatia.funny.caldatia.module.messages.model.MessageItem
import com.caldatia.funny.caldatia.module.messages.model.MessageItem.Companion.MESSAGE_SEND_TYPE
import com.caldatia.funny.caldatia.module.messages.model.MessageItem.Companion.MESSAGE_TYPE_RECORD
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.caldatia.funny.caldatia.widget.headers.ItemViewDelegate
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R

/**
 * 发送语音消息
 */
class SendRecordMessageDelegate : ItemViewDelegate<MessageItem> {

    override fun convert(holder: ViewHolder, item: MessageItem, position: Int) {
        bindView(holder, item, position)
    }

    override fun isForViewType(item: MessageItem, position: Int): Boolean {
        return isRecordItem(item, position)
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.delegate_send_message_record
    }

    /**
     * Sender type and view type decide; position is not used.
     */
    fun isRecordItem(item: MessageItem, position: Int): Boolean {
        // 1: 发送方, 1003: 语音消息
        return item.senderType == MESSAGE_SEND_TYPE && item.viewType == MESSAGE_TYPE_RECORD
    }

    fun bindView(holder: ViewHolder, item: MessageItem, position: Int) {
        val head = holder.getView(R.id.head) as CircleImageView
        val time = holder.getView(R.id.time) as TextView
        val record = holder.getView(R.id.record) as TextView
        val progress = holder.getView(R.id.progress) as ProgressBar
        val error = holder.getView(R.id.error) as ImageView

        // 1: 发送中, 3: 发送失败
        progress.visibility = if (item.status == 1) View.VISIBLE else View.GONE
        // Status 2, or any value other than 1 and 3, hides both the spinner and the error icon.
        error.visibility = if (item.status == 3) View.VISIBLE else View.GONE
        // The error icon gets the shared voice listener but no tag, unlike text and picture rows.
        error.run { setOnClickListener(RecordErrorClickListener) }

        val message = item.baseMessage

        record.run {
            // A new listener is made on every bind and holds this row's views. It fills time and
            // avatar now, and again when the record is tapped.
            setOnClickListener(RecordClickListener((message), time, holder, head))
            // Fires the listener at once, so a freshly bound row shows its time and avatar without
            // a tap.
            callOnClick()
        }

    }
}
