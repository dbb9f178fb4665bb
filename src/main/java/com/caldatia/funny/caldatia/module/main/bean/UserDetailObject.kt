/*
 * Holds the profile that MainService.searchUserInfo returns, filled from JSON keys, including
 * hobby and character-type lists and the user's LiveRoom. Most properties can only be set by
 * deserialization; followStatus stays publicly settable, and displayName supplies a fallback name.
 */
package com.caldatia.funny.caldatia.module.main.bean

import android.text.TextUtils
import com.caldatia.funny.caldatia.module.live.bean.LiveRoom
import com.google.gson.annotations.SerializedName

class UserDetailObject {

    @SerializedName("user_id")
    var userId: Int = -1
        private set

    @SerializedName("user_head")
    var userHead: String = ""
        private set

    /**
     * Private and nullable, so outside code reads it only through displayName.
     */
    @SerializedName("user_name")
    private var userName: String? = ""

    @SerializedName("user_sex")
    var userSex: Int = -1
        private set

    @SerializedName("user_age")
    var userAge: Int = -1
        private set

    @SerializedName("user_weight")
    var userWeight: Double = 0.toDouble()
        private set

    @SerializedName("user_height")
    var userHeight: Double = 0.toDouble()
        private set

    @SerializedName("make_friends_goal")
    var makeFriendsGoal: String? = null
        private set

    @SerializedName("live_price")
    var livePrice: Double = 0.toDouble()
        private set

    /**
     * The hobby and type lists and anchor stay null when their keys are absent, so callers must
     * handle null.
     */
    @SerializedName("hobbyList")
    var hobbyList: List<HobbyObject>? = null
        private set

    @SerializedName("myTypeList")
    var myTypeList: List<CharacterTypeObject>? = null
        private set

    @SerializedName("otherTypeList")
    var otherTypeList: List<CharacterTypeObject>? = null
        private set

    @SerializedName("followStatus")
    var followStatus = -1

    @SerializedName("anchor")
    var anchor: LiveRoom? = null
        private set

    /**
     * A null or empty userName gives "Funny"; a name made only of spaces is returned as it is.
     */
    val displayName: String
        get() {
            return if (TextUtils.isEmpty(userName)) "Funny" else userName!!
        }

    @SerializedName("live_level")
    var liveLevel = -1
        private set

}
