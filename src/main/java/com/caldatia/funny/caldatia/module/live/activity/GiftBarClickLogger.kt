/*
 * Handles a tap on a face in the gift bar by writing one error-level log line under LiveActivity's
 * tag and ignoring the tapped user.
 */
package com.caldatia.funny.caldatia.module.live.activity

import com.caldatia.funny.caldatia.utils.LogUtils
import com.caldatia.funny.caldatia.widget.giftlayout.interfacei.UserInfoI
import com.caldatia.funny.caldatia.widget.giftlayout.periscope.GiftAnimLayout

internal object GiftBarClickLogger : GiftAnimLayout.OnGiftBarFaceClick {
    override fun onClick(info: UserInfoI?) {
        LogUtils.logError(LiveActivity.TAG, "你点击了")
    }
}
