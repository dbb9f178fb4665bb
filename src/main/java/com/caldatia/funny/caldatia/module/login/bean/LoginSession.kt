/*
 * Immutable session returned by quickLogin and filled by Gson; numeric fields stay 0 and strings
 * stay null when their keys are missing.
 */
package com.caldatia.funny.caldatia.module.login.bean

import com.google.gson.annotations.SerializedName

class LoginSession {
    @SerializedName("user_id")
    val userId: Int = 0
    @SerializedName("loginTime")
    val loginTime: String? = null
    @SerializedName("mac")
    val mac: String? = null
    @SerializedName("mac_type")
    val macType: Int = 0
    @SerializedName("token")
    val token: String? = null
    @SerializedName("loginMode")
    val loginMode: Int = 0
}
