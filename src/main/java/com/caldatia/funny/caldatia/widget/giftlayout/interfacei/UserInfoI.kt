package com.caldatia.funny.caldatia.widget.giftlayout.interfacei

/**
 * The sender shown on a GiftAnimLayout bar; [face] is the head image url.
 */
interface UserInfoI {
    val userId: String
    val face: String
}
