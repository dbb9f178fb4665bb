/*
 * Supplies the gift layout's key rule by joining the gift image string with the user id, so image
 * "a.png" and user "42" give the key "a.png42".
 */
package com.caldatia.funny.caldatia.module.live.activity

import com.caldatia.funny.caldatia.widget.giftlayout.interfacei.GiftModelI
import com.caldatia.funny.caldatia.widget.giftlayout.interfacei.UserInfoI
import com.caldatia.funny.caldatia.widget.giftlayout.periscope.GiftAnimLayout

internal class GiftKeyGenerator : GiftAnimLayout.KeyGenerationRuleHolder {
    override fun onRequestGenerationRule(model: GiftModelI, user: UserInfoI): String {
        return model.giftImage + user.userId
    }
}
