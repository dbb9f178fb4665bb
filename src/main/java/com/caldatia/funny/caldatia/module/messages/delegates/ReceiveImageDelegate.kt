/*
 * Binds a received picture message into its row, reading the sent time, the sender's avatar and
 * the picture URL from the wrapped FileMessage and leaving the image loading to ImageLoaderUtils.
 * The adapter picks this delegate through isForViewType, and ReceiveFileDelegate also calls
 * convert directly for plain files.
 */
package com.caldatia.funny.caldatia.module.messages.delegates

import android.widget.TextView
import com.caldatia.funny.caldatia.module.messages.model.MessageItem
import com.caldatia.funny.caldatia.module.messages.model.MessageItem.Companion.MESSAGE_RECEIVE_TYPE
import com.caldatia.funny.caldatia.module.messages.model.MessageItem.Companion.MESSAGE_TYPE_PICTURE
import com.caldatia.funny.caldatia.utils.DateUtils
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.caldatia.funny.caldatia.widget.RoundImageView
import com.caldatia.funny.caldatia.widget.headers.ItemViewDelegate
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R
import com.sendbird.android.FileMessage

class ReceiveImageDelegate(private val contentWidth: Int) : ItemViewDelegate<MessageItem> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.delegate_receive_message_picture
    }

    override fun isForViewType(item: MessageItem, position: Int): Boolean {
        return item.senderType == MESSAGE_RECEIVE_TYPE &&
                item.viewType == MESSAGE_TYPE_PICTURE
    }

    override fun convert(holder: ViewHolder, item: MessageItem, position: Int) {
        // These casts throw ClassCastException if the layout's views with these ids have other
        // types.
        val head = holder.getView(R.id.head) as CircleImageView
        val time = holder.getView(R.id.time) as TextView
        val picture = holder.getView(R.id.picture) as RoundImageView
        picture.setBorderRadius(5)
        picture.setCorners(15)
        val message = item.baseMessage
        // Only a FileMessage fills the views; with any other message, the recycled row keeps what
        // an earlier bind put there.
        if (message is FileMessage) {
            time.text = DateUtils.formatDateSmart(message.createdAt)
            ImageLoaderUtils.loadImage(holder.mContext, message.sender.profileUrl, head)
            ImageLoaderUtils.loadImage(holder.mContext, message.url, picture)
        }
    }
}
