/*
 * Mutable login record that Gson fills from the appLogin response, and that callers can also set.
 * The class has a no-argument constructor, so any field missing from the JSON keeps its default.
 */
package com.caldatia.funny.caldatia.module.login.bean

import com.google.gson.annotations.SerializedName

/**
 * 登录信息
 */
class AppLoginInfo{

    @SerializedName("phoneCode")
    var phoneCode: String? = null
    @SerializedName("userPhone")
    var userPhone: String? = null
    @SerializedName("userAccount")
    var userAccount: String? = null
    @SerializedName("mac")
    var mac: String? = null
    @SerializedName("macType")
    var macType: String? = null
    @SerializedName("loginMode")
    var loginMode = 1
    /**
     * Stays -1 when the response carries no userId, so -1 marks an unset id.
     */
    @SerializedName("userId")
    var userId: Int = -1
    @SerializedName("loginTime")
    var loginTime: String? = null
    @SerializedName("token")
    var token: String? = null
    @SerializedName("status")
    var status = 1

    @SerializedName("praise_channel")
    var praiseChannel: String? = null

    @SerializedName("comment_channel")
    var commentChannel: String? = null

    @SerializedName("gift_channel")
    var giftChannel: String? = null

    @SerializedName("white_list_id")
    var whiteListId = ""
}
