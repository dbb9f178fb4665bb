/*
 * Opens a private chat with a ranked user when the message button is tapped. It shows a loading
 * dialog and asks ChannelManager to create a group channel for the ranked user and the current
 * AppConfig.userId. The callback then dismisses the dialog. On success, it posts the channel as a
 * sticky EventBus event and starts PrivateGroupChannelMessageActivity titled with the user's name.
 * The holder's context must be an Activity, because it is cast to one.
 */
package com.caldatia.funny.caldatia.module.main.adapter

import android.app.Activity
import android.view.View
import com.caldatia.funny.caldatia.chat.ChatEventAdapter
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.main.bean.RankingObject
import com.caldatia.funny.caldatia.module.messages.activitys.PrivateGroupChannelMessageActivity
import com.caldatia.funny.caldatia.utils.DialogUtils
import com.caldatia.funny.caldatia.utils.SendBirdUtils.ChannelManager
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R
import com.sendbird.android.GroupChannel

class RankChatClickListener(
    private val holder: ViewHolder,
    private val rankingItem: RankingObject
) :
    View.OnClickListener {

    override fun onClick(v: View) {
        val context = holder.mContext
        val tip = holder.mContext.getString(R.string.creating_the_chat_channel_please_wait)
        val dialog = DialogUtils.loadingDialog(context, tip, false)
        dialog.show()
        // Both ids are passed as strings, with the ranked user first and the current user second.
        val userIds= listOf(rankingItem.userId.toString(), AppConfig.userId.toString())
        ChannelManager.createChannel(
            userIds, false,
            null, rankingItem.userName, false, true,
            object : ChatEventAdapter() {

                override fun onGroupChannelChanged(isSuccess: Boolean, channel: GroupChannel?) {
                    // The dialog is dismissed on both success and failure. A failure simply stops
                    // without opening anything.
                    dialog.dismiss()
                    if (!isSuccess) return
                    // The event is sticky, so it stays available to subscribers that register
                    // after it is posted.
                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(channel)
                    //打开聊天窗口
                    PrivateGroupChannelMessageActivity.start(context as Activity, rankingItem.userName)
                }

            }
        )
    }

}
