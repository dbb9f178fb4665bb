/*
 * Gson holder for an order reply; only orderId and txnId are readable, since resultCode is
 * private.
 */
package com.caldatia.funny.caldatia.module.me.bean

import com.google.gson.annotations.SerializedName

class OrderResult() {
    @SerializedName("orderId")
    var orderId = ""
        private set

    @SerializedName("txnId")
    var txnId = ""
        private set

    @SerializedName("resultCode")
    private var resultCode = ""
}
