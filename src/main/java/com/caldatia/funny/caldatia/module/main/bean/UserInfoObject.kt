package com.caldatia.funny.caldatia.module.main.bean

import com.google.gson.annotations.SerializedName

/**
 *  关注列表
 */
class UserInfoObject {
    /**
     * Setters are private, so values arrive only through Gson, which sets fields directly.
     */
    @SerializedName("user_id")
    var userId: Int = 0
        private set

    @SerializedName("user_name")
    var userName: String? = null
        private set

    @SerializedName("user_head")
    var userHead: String? = null
        private set

    /**
     * Kept on the item, not in the row's view, so a reused row shows this user's own state. Every
     * listed user starts as followed.
     */
    @Transient
    var followed = true
}
