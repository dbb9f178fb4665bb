/*
 * Gson model of one payment method; id and payWay are what the recharge dialog passes to its pay
 * listener, and selected marks the chosen entry.
 */
package com.caldatia.funny.caldatia.module.pays.model

import com.google.gson.annotations.SerializedName

class PayWay {

    companion object

    @SerializedName("id")
    val id: Int = 0

    var selected: Boolean = false

    @SerializedName("pay_way")
    val payWay: String = ""

    @SerializedName("pay_img")
    val payImg: String = ""

    @SerializedName("update_time")
    private val updateTime: String = ""
}
