/*
 * Shows a list of chat messages, all in one row layout, and fills only rows whose message is a
 * UserMessage. Each such row gets the sender's nickname, text and avatar. A JSON object in the
 * message's data field supplies a video thumbnail and an optional gift image. The customType given
 * at construction decides whether the time shows above or below the row. The add, remove and
 * update methods change the list passed in, so the caller shares it, and each redraws the list
 * once it has changed.
 */
package com.caldatia.funny.caldatia.module.messages.adapter

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.caldatia.funny.caldatia.utils.DateUtils
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R
import com.sendbird.android.User
import com.sendbird.android.UserMessage
import com.sendbird.android.BaseMessage
import org.json.JSONObject

class GroupChannelMessageAdapter(
        private val messages: MutableList<BaseMessage>, private val customType: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * getItemViewType is not overridden, so viewType is always the default and every row uses the
     * same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createMessageHolder(parent, viewType)
    }

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createMessageHolder only ever returns ViewHolder.
        bindMessage(holder as ViewHolder, position)
    }

    fun createMessageHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_public_group_channel_message, parent, false)
        return ViewHolder(parent.context, view)
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    fun bindMessage(holder: ViewHolder, position: Int) {
        val topTimeText: TextView = holder.getView(R.id.time1)
        val bottomTimeText: TextView = holder.getView(R.id.time2)
        val giftImg: ImageView = holder.getView(R.id.gift_img)
        val head: CircleImageView = holder.getView(R.id.head)
        val videoImg: ImageView = holder.getView(R.id.video_img)
        val videoFrame: FrameLayout = holder.getView(R.id.frame_video)
        val message = messages[position]
        if (message is UserMessage) {
            val user: User = message.sender
            holder.setText(R.id.tv_nickname, user.nickname)
            holder.setText(R.id.message, message.message)
            ImageLoaderUtils.loadImage(holder.mContext, message.sender.profileUrl, head)
            val data: JSONObject
            val videoId: Int
            val videoImage: String?
            val giftUrl: String?
            val videoUserId: Int
            try {
                // The data must hold a JSON object. If it does not parse, everything after this is
                // skipped, including the images and the time.
                data = JSONObject(message.data)
                // optInt gives 0 and optString gives "" when a key is absent, so a message without
                // these keys still reaches the image and time steps.
                videoId = data.optInt("videoId")
                videoImage = data.optString("videoImg")
                giftUrl = data.optString("giftUrl")
                videoUserId = data.optInt("videoUserId")
                videoFrame.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                    }
                })
                // A missing videoImg key reaches the loader as "", not null.
                ImageLoaderUtils.loadImage(holder.mContext, videoImage, videoImg)
                // optString never returns null, so an absent or empty giftUrl hides the gift
                // image.
                if (!TextUtils.isEmpty(giftUrl)) {
                    ImageLoaderUtils.loadImage(holder.mContext, giftUrl, giftImg)
                    giftImg.setVisibility(View.VISIBLE)
                } else {
                    giftImg.setVisibility(View.GONE)
                }
                // "Like" and "Comment" use the bottom time view and "Gift" the top one. Any other
                // customType leaves both time views as they were, including visibility and text
                // from a recycled row.
                when (customType) {
                    "Like" -> {
                        topTimeText.setVisibility(View.GONE)
                        bottomTimeText.setVisibility(View.VISIBLE)
                        bottomTimeText.setText(DateUtils.formatDateSmart(message.createdAt))
                    }
                    "Comment" -> {
                        topTimeText.setVisibility(View.GONE)
                        bottomTimeText.setVisibility(View.VISIBLE)
                        bottomTimeText.setText(DateUtils.formatDateSmart(message.createdAt))
                    }
                    "Gift" -> {
                        topTimeText.setVisibility(View.VISIBLE)
                        bottomTimeText.setVisibility(View.GONE)
                        topTimeText.setText(DateUtils.formatDateSmart(message.createdAt))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun addMessage(message: BaseMessage) {
        // Index 0 keeps the list newest first.
        messages.add(0, message)
        notifyDataSetChanged()
    }

    /**
     * Only the first message with this id is removed. If none matches, nothing changes.
     */
    fun removeMessage(messageId: Long) {
        for (item in messages) {
            if (item.messageId == messageId) {
                messages.remove(item)
                notifyDataSetChanged()
                // Without this break, the for-each would go on over a list just changed and throw
                // ConcurrentModificationException.
                break
            }
        }
    }

    /**
     * The new message takes the old one's index, so its row keeps its place. A null entry or a
     * null argument throws at the !! checks.
     */
    fun updateMessage(message: BaseMessage) {
        val len: Int = messages.size
        var i: Int = 0
        while (i <= len - 1) {
            val item: BaseMessage? = messages.get(i)
            if (message!!.messageId == item!!.messageId) {
                messages.removeAt(i)
                messages.add(i, message!!)
                notifyDataSetChanged()
                break
            }
            i++
        }
    }
}
