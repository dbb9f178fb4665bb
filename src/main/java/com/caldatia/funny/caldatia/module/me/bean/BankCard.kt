/*
 * Gson model of a card whose properties each map to a JSON key through @SerializedName and all
 * keep public setters.
 */
package com.caldatia.funny.caldatia.module.me.bean

import com.google.gson.annotations.SerializedName

class BankCard() {
    @SerializedName("blank_type")
    var blankType = 0

    @SerializedName("country_id")
    var countryId = 0

    @SerializedName("blank_account")
    var blankAccount: String? = null

    @SerializedName("expire_time")
    var expireTime: String? = null

    @SerializedName("csc")
    var securityCode: String? = null
}
