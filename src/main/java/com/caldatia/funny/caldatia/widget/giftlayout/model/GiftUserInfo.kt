package com.caldatia.funny.caldatia.widget.giftlayout.model

import com.caldatia.funny.caldatia.widget.giftlayout.interfacei.UserInfoI

/**
 * The gift sender; its head url is the bar's face.
 */
class GiftUserInfo : UserInfoI {
    var name: String = ""
    override var userId: String = ""
    var headUrl: String = ""

    override val face: String
        get() = headUrl
}
