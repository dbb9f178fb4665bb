/*
 * Binds a received video message into its row: the time and the sender's avatar come from the
 * wrapped FileMessage, and setupPlayer points an embedded StandardGSYVideoPlayer at the message's
 * URL. The player is configured again on every bind, so a recycled row gets this message's source
 * and a new thumbnail.
 */
package com.caldatia.funny.caldatia.module.messages.delegates

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caldatia.funny.caldatia.module.messages.model.MessageItem
import com.caldatia.funny.caldatia.module.messages.model.MessageItem.Companion.MESSAGE_RECEIVE_TYPE
import com.caldatia.funny.caldatia.module.messages.model.MessageItem.Companion.MESSAGE_TYPE_VIDEO
import com.caldatia.funny.caldatia.utils.DateUtils
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.caldatia.funny.caldatia.widget.headers.ItemViewDelegate
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.sendbird.android.FileMessage

class ReceiveVideoDelegate(private val contentWidth: Int) : ItemViewDelegate<MessageItem> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.delegate_receive_message_video
    }

    override fun isForViewType(item: MessageItem, position: Int): Boolean {
        return item.senderType == MESSAGE_RECEIVE_TYPE &&
                item.viewType == MESSAGE_TYPE_VIDEO
    }

    override fun convert(holder: ViewHolder, item: MessageItem, position: Int) {
        val head = holder.getView(R.id.head) as CircleImageView
        val time = holder.getView(R.id.time) as TextView
        val player = holder.getView(R.id.video) as StandardGSYVideoPlayer
        val message = item.baseMessage
        if (message is FileMessage) {
            time.text = DateUtils.formatDateSmart(message.createdAt)
            ImageLoaderUtils.loadImage(holder.mContext, message.sender.profileUrl, head)
            setupPlayer(player, holder.mContext, message.url)
        }
    }

    /**
     * Sets the source and a fixed thumbnail, then hides the player's title, back and fullscreen
     * controls inside the row.
     */
    private fun setupPlayer(player: StandardGSYVideoPlayer, context: Context, videoUrl: String) {
        // Passing true asks the player to cache while it plays; the empty title is never shown
        // because the title view is hidden below.
        player.setUp(videoUrl, true, "")
        // A new ImageView is made on each bind, showing a fixed image resource rather than a frame
        // from the video.
        val thumb = ImageView(context)
        thumb.scaleType = ImageView.ScaleType.CENTER_CROP
        thumb.setImageResource(R.mipmap.ic_test_0)
        player.setThumbImageView(thumb)
        player.titleTextView.visibility = View.GONE
        player.backButton.visibility = View.GONE
        player.fullscreenButton.visibility = View.GONE
        // Turns off the player's touch-gesture handling.
        player.setIsTouchWiget(false)
    }
}
