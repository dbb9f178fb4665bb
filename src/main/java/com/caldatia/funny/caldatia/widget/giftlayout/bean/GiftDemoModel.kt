package com.caldatia.funny.caldatia.widget.giftlayout.bean

import com.caldatia.funny.caldatia.widget.giftlayout.interfacei.GiftModelI

/**
 * A gift for the gift bar; [showcount] is the count the bar shows after "x".
 */
class GiftDemoModel(override var giftImage: String) : GiftModelI {
    var giftId: Int = 0
    var giftName: String = ""
    var showcount: Int = 0
}
