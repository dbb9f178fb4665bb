/*
 * Gift reference read by Gson from a session's gift list.
 */
package com.caldatia.funny.caldatia.module.live.bean

import com.google.gson.annotations.SerializedName

class GiftObject {
    @SerializedName("gifts_id")
    var giftsId: Int = 0

    @SerializedName("gifts_url")
    var giftsUrl: String? = null

    /**
     * count starts at 1 on each instance.
     */
    var count = 1
}
