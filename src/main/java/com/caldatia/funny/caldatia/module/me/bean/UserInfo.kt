/*
 * Gson model of a user's id, name and head; userId stays -1 when the JSON lacks user_id.
 */
package com.caldatia.funny.caldatia.module.me.bean

import com.google.gson.annotations.SerializedName

class UserInfo {
    @SerializedName("user_id")
    var userId = -1
        private set

    @SerializedName("user_name")
    var userName = ""
        private set

    @SerializedName("user_head")
    var userHead = ""
        private set

}
