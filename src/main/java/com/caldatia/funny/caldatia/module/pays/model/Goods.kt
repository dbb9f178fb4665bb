/*
 * Gson model of one goods entry in the recharge grid; selected has no @SerializedName and marks
 * the chosen item.
 */
package com.caldatia.funny.caldatia.module.pays.model

import com.google.gson.annotations.SerializedName

class Goods {

    @SerializedName("id")
    val id: Int = 0

    @SerializedName("goods_price")
    val goodsPrice: Double = 0.toDouble()

    var selected: Boolean = false

    @SerializedName("title")
    val title: String = ""

    @SerializedName("total_price")
    val totalPrice: String = ""

}
