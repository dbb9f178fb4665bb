package com.caldatia.funny.caldatia.widget.giftlayout.interfacei

/**
 * A gift shown on a GiftAnimLayout bar.
 */
interface GiftModelI {
    val giftImage: String
}
