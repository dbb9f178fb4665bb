/*
 * Gift catalogue entry read by Gson, with a Double price and an integer amount.
 */
package com.caldatia.funny.caldatia.module.live.bean

import com.google.gson.annotations.SerializedName

class GiftItem {


    /**
     * id : 1
     * gifts_url :
     * gifts_price : 10
     * gifts_name : 玫瑰花
     * amount : 0
     */
    @SerializedName("id")
    var id: Int = 0
    @SerializedName("gifts_name")
    var giftsName: String = ""
    @SerializedName("gifts_url")
    var giftsUrl: String = ""
    @SerializedName("gifts_price")
    var giftsPrice: Double = 0.0
    @SerializedName("amount")
    var amount: Int = 0

    /**
     * selected has no SerializedName, so Gson matches it by its own field name.
     */
    var selected = false
}
