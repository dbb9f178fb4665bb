/*
 * Gson model of an order summary; each field stays null when it is missing from the JSON.
 */
package com.caldatia.funny.caldatia.module.pays.model

import com.google.gson.annotations.SerializedName

class OrderInfo {

    @SerializedName("order_id")
    val orderId: String? = null

    @SerializedName("end_time")
    val endTime: String? = null //订单结束时间

    @SerializedName("title")
    val title: String? = null
}
