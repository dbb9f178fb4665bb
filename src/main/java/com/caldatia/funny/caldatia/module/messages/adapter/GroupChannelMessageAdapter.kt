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

/**
 * Every row uses one layout. customType only picks which time field is shown.
 */
class GroupChannelMessageAdapter(
        private val datas: MutableList<BaseMessage>, private val customType: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createMessageHolder(group, i) as RecyclerView.ViewHolder
    }

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // The cast holds because createMessageHolder builds every holder this adapter gets.
        bindMessage(holder as ViewHolder, i)
    }

    fun createMessageHolder(parent: ViewGroup, i: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_public_group_channel_message, parent, false)
        return ViewHolder(parent.context, view)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    fun bindMessage(holder: ViewHolder, i: Int) {
        val txtTime1: TextView = holder.getView(R.id.time1) as TextView
        val txtTime2: TextView = holder.getView(R.id.time2) as TextView
        val giftImg: ImageView = holder.getView(R.id.gift_img) as ImageView
        val head: CircleImageView = holder.getView(R.id.head) as CircleImageView
        val videoImg: ImageView = holder.getView(R.id.video_img) as ImageView
        val flGift: FrameLayout = holder.getView(R.id.frame_video) as FrameLayout
        val `object` = datas[i]
        // Only UserMessage rows are filled in. Rows of any other message type get no binding here.
        if (`object` is UserMessage) {
            val userMessage: UserMessage = `object` as UserMessage
            val user: User = userMessage.sender
            holder.setText(R.id.tv_nickname, user.nickname)
            holder.setText(R.id.message, userMessage.message)
            val context = holder.mContext
            ImageLoaderUtils.loadImage(context, userMessage.sender.profileUrl, head)
            val msg: JSONObject
            val videoId: Int
            val videoImage: String?
            val giftUrl: String?
            val videoUserId: Int
            try {
                // The data must hold a JSON object. If it does not parse, everything after this is
                // skipped, including the images and the time.
                msg = JSONObject(userMessage.data)
                videoId = msg.optInt("videoId")
                // optString gives "" for a missing key. A missing giftUrl therefore hides the gift
                // image, and a missing videoImg passes "" to the loader.
                videoImage = msg.optString("videoImg")
                giftUrl = msg.optString("giftUrl")
                videoUserId = msg.optInt("videoUserId")
                flGift.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                    }
                })
                ImageLoaderUtils.loadImage(holder.mContext, videoImage, videoImg)
                if (!TextUtils.isEmpty(giftUrl)) {
                    ImageLoaderUtils.loadImage(holder.mContext, giftUrl, giftImg)
                    giftImg.setVisibility(View.VISIBLE)
                } else {
                    giftImg.setVisibility(View.GONE)
                }
                // "Like" and "Comment" show the time in time2, and "Gift" shows it in time1. Any
                // other type leaves both fields as they were.
                when (customType) {
                    "Like" -> {
                        txtTime1.setVisibility(View.GONE)
                        txtTime2.setVisibility(View.VISIBLE)
                        txtTime2.setText(DateUtils.formatDateSmart(userMessage.createdAt))
                    }
                    "Comment" -> {
                        txtTime1.setVisibility(View.GONE)
                        txtTime2.setVisibility(View.VISIBLE)
                        txtTime2.setText(DateUtils.formatDateSmart(userMessage.createdAt))
                    }
                    "Gift" -> {
                        txtTime1.setVisibility(View.VISIBLE)
                        txtTime2.setVisibility(View.GONE)
                        txtTime1.setText(DateUtils.formatDateSmart(userMessage.createdAt))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun addMessage(message: BaseMessage) {
        // New messages go to the top, matching the newest-first order.
        datas.add(0, message)
        notifyDataSetChanged()
    }

    fun removeMessage(messageId: Long) {
        for (item in datas) {
            if (item.messageId === messageId) {
                // Removes only the first message with this id; the break ends the loop right after
                // the list changes.
                datas.remove(item)
                notifyDataSetChanged()
                break
            }
        }
    }

    fun updateMessage(message: BaseMessage) {
        val len: Int = datas.size
        var i: Int = 0
        while (i <= len - 1) {
            val item: BaseMessage? = datas.get(i)
            if (message!!.messageId === item!!.messageId) {
                // The incoming message takes the old one's index, so the row does not move.
                datas.removeAt(i)
                datas.add(i, message!!)
                notifyDataSetChanged()
                break
            }
            i++
        }
    }
}
