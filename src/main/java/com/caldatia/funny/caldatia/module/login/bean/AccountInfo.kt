/*
 * Read-only account result that Gson fills from JSON; each field stays null when its key is
 * absent.
 */
package com.caldatia.funny.caldatia.module.login.bean

import com.google.gson.annotations.SerializedName

class AccountInfo {
    @SerializedName("phoneCode")
    val phoneCode: String? = null
    @SerializedName("userPhone")
    val userPhone: String? = null
    @SerializedName("userAccount")
    val userAccount: String? = null
}
