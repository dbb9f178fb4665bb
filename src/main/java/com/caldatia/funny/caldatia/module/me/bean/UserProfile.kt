/*
 * Gson model of a user's profile and live settings; every property has a private setter, so values
 * come only from deserialization.
 */
package com.caldatia.funny.caldatia.module.me.bean

import com.google.gson.annotations.SerializedName

class UserProfile {
    /**
     * Starts at -1, which remains when user_id is absent.
     */
    @SerializedName("user_id")
    var userId = -1
        private set

    @SerializedName("user_name")
    var userName = ""
        private set

    @SerializedName("user_head")
    var userHead = ""
        private set

    /**
     * Starts at 1, so a response without user_sex keeps that value rather than 0.
     */
    @SerializedName("user_sex")
    var sex = 1
        private set

    @SerializedName("user_age")
    var age = 0
        private set

    @SerializedName("user_weight")
    var weight = 0.0
        private set

    @SerializedName("user_height")
    var height = 0.0
        private set

    @SerializedName("make_friends_goal")
    var makeFriendsGoal: String? = null
        private set

    @SerializedName("live_level")
    var liveLevel = 0
        private set

    @SerializedName("live_price")
    var livePrice = 0.0
        private set
}
