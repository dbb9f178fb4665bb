/*
 * Gson model of a payment order. Only orderId and goodsPrice are readable outside the class, and
 * any field missing from the JSON keeps its -1, empty or 0.0 default.
 */
package com.caldatia.funny.caldatia.module.pays.model

import com.google.gson.annotations.SerializedName

class PayOrder {

    @SerializedName("userId")
    private val userId: Int = -1

    @SerializedName("order_id")
    val orderId: String = ""

    @SerializedName("goods_id")
    private val goodsId: Int = -1

    @SerializedName("pay_type")
    private val payType: Int = -1

    @SerializedName("create_timeString")
    private val createTime: String = ""

    @SerializedName("status")
    private val status: Int = -1

    @SerializedName("goods_price")
    val goodsPrice: Double = 0.0

    @SerializedName("currency_code")
    private val currencyCode: String = ""

}
