/*
 * Singleton gift-bar face click handler that ignores the tapped user, null or not, and only writes
 * an error-level log line under the activity's TAG.
 */
package com.caldatia.funny.caldatia.module.live.activity.rtcwithfu

import com.caldatia.funny.caldatia.utils.LogUtils
import com.caldatia.funny.caldatia.widget.giftlayout.interfacei.UserInfoI
import com.caldatia.funny.caldatia.widget.giftlayout.periscope.GiftAnimLayout

internal object GiftBarClickListener : GiftAnimLayout.OnGiftBarFaceClick {
    override fun onClick(userInfo: UserInfoI?) {
        LogUtils.logError(FURenderToNV21ImageExampleActivity.TAG, "你点击了")
    }
}
