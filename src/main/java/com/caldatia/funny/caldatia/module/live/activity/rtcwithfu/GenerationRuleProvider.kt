/*
 * Supplies GiftAnimLayout's key rule by joining the gift image string and the user id with no
 * separator.
 */
package com.caldatia.funny.caldatia.module.live.activity.rtcwithfu

import com.caldatia.funny.caldatia.widget.giftlayout.interfacei.GiftModelI
import com.caldatia.funny.caldatia.widget.giftlayout.interfacei.UserInfoI
import com.caldatia.funny.caldatia.widget.giftlayout.periscope.GiftAnimLayout

class GenerationRuleProvider : GiftAnimLayout.KeyGenerationRuleHolder{
    override fun onRequestGenerationRule(model: GiftModelI, userInfo: UserInfoI): String {
        // For giftImage "a.png" and userId 7, this returns "a.png7".
        return model.giftImage + userInfo.userId;
    }

}
