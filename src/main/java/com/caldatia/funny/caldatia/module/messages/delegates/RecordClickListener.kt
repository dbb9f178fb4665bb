/*
 * Refreshes a voice row's time and sender avatar from its message when the record view is clicked,
 * using the views captured when the listener was made.
 */
package com.caldatia.funny.caldatia.module.messages.delegates

import android.view.View
import android.widget.TextView
import com.caldatia.funny.caldatia.utils.DateUtils
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.sendbird.android.FileMessage
import com.sendbird.android.BaseMessage

/**
 * 点击语音时刷新时间和头像
 */
internal class RecordClickListener(private val message: BaseMessage?, private val time: TextView, private val holder: ViewHolder, private val head: CircleImageView) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Only a FileMessage fills the views; a null or other message leaves them unchanged.
        when (message) {
            is FileMessage -> {
                time.text = (DateUtils.formatDateSmart(message.createdAt))
                ImageLoaderUtils.loadImage(holder.mContext, message.sender.profileUrl, head)
            }
        }
    }

}
