/*
 * Reports the success flag of a text message change through LogUtils.logError under
 * PlayVideoActivity's TAG, and does not use the message.
 */
package com.caldatia.funny.caldatia.module.home.activitys

import com.caldatia.funny.caldatia.chat.ChatEventAdapter
import com.caldatia.funny.caldatia.utils.LogUtils
import com.sendbird.android.BaseMessage

internal class SendTextMessageLogger : ChatEventAdapter() {
    override fun onMessageChanged(isSucceeded: Boolean, message: BaseMessage?) {
        LogUtils.logError(PlayVideoActivity.TAG, "sendTextUserMessage $isSucceeded")
    }
}
