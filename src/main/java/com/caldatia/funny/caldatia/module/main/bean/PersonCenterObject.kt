/*
 * Holds the signed-in user's profile as Gson parses it from JSON, and carries it between Android
 * components as a Parcelable. The name and avatar getters and setters map a null or empty value to
 * a default, so callers always get a non-null string. Only 22 of the fields go through the parcel.
 * memberType, deadline, anchorStatus, auditStatus, liveProfit, createTime, weight, height and
 * makeFriendsGoal come back from a parcel with their initial values.
 */
package com.caldatia.funny.caldatia.module.main.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName

/**
 * @function : 个人中心信息
 */
class PersonCenterObject() : Parcelable {
    /**
     * Starts at -1, and ChannelListFragment skips fetching channels while
     * AppConfig.personCenter.userId still holds -1.
     */
    @SerializedName("user_id")
    var userId = -1
    @SerializedName("user_name")
    private var userName = ""
    @SerializedName("user_head")
    private var userHead = ""
    @SerializedName("user_sex")
    var userSex = 1
    @SerializedName("im_channel")
    var imChannel = ""
    @SerializedName("surplus_time")
    var surplusTime = ""
        private set
    var liveStatus = -1
    var avatarFrame = ""
    @SerializedName("user_age")
    var userAge = 0
    @SerializedName("user_package")
    var userPackage = 0.0
    @SerializedName("user_score")
    var userScore = 0.0
        private set
    @SerializedName("user_authentication")
    var userAuthentication = 0
        private set
    @SerializedName("live_level")
    var liveLevel = 0
    @SerializedName("live_price")
    var livePrice = 0.0
    @SerializedName("vmount")
    var vmount = 0
        private set
    @SerializedName("wmount")
    var wmount = 0
        private set
    var rechargeAmount = 0.0
    var withdrawAmount = 0.0
    var extraInfo: String? = null
    @SerializedName("live_room_id")
    var liveRoomId = 0
    var commission = 0.0
    @SerializedName("user_identity")
    var userIdentity = 0
        private set
    /**
     * 1 normal member, 2 VIP.
     */
    @SerializedName("member_type")
    var memberType = 1
    /**
     * Days of VIP membership left, as a whole number.
     */
    @SerializedName("deadline")
    var deadline: String? = null
    @SerializedName("anchor_status")
    var anchorStatus = 0
    @SerializedName("audit_status")
    var auditStatus = 0
    @SerializedName("live_profit")
    var liveProfit = 0.0
    @SerializedName("create_time")
    var createTime = ""
    @SerializedName("user_weight")
    var weight = 0.0
    @SerializedName("user_height")
    var height = 0.0
    @SerializedName("make_friends_goal")
    var makeFriendsGoal: String? = null

    /**
     * Gson sets fields by reflection and can store null in this non-null String when the JSON
     * holds null. The isEmpty check therefore also covers null, and both null and empty return an
     * empty string.
     */
    fun getUserHead(): String {
        return if (TextUtils.isEmpty(userHead)) "" else userHead
    }

    fun setUserHead(userHead: String?) {
        this.userHead = if (TextUtils.isEmpty(userHead)) "" else userHead!!
    }

    /**
     * Unlike the avatar getter, a null or empty name is returned as anonymous while the stored
     * value stays empty. For example, setUserName(null) stores an empty string, and this getter
     * then returns anonymous.
     */
    fun getUserName(): String {
        return if (TextUtils.isEmpty(userName)) "anonymous" else userName
    }

    fun setUserName(userName: String?) {
        this.userName = if (TextUtils.isEmpty(userName)) "" else userName!!
    }


    /**
     * 22 values are read in exactly the order writeToParcel writes them. Reordering, adding or
     * removing a value in one place and not the other shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        userId = parcel.readInt()
        // readString gives null when null was written, so the elvis restores the non-null
        // empty-string default. extraInfo below is nullable and is read as is.
        userName = parcel.readString() ?: ""
        userHead = parcel.readString() ?: ""
        userSex = parcel.readInt()
        userAge = parcel.readInt()
        userPackage = parcel.readDouble()
        userScore = parcel.readDouble()
        userAuthentication = parcel.readInt()
        liveLevel = parcel.readInt()
        livePrice = parcel.readDouble()
        vmount = parcel.readInt()
        wmount = parcel.readInt()
        rechargeAmount = parcel.readDouble()
        withdrawAmount = parcel.readDouble()
        extraInfo = parcel.readString()
        liveStatus = parcel.readInt()
        liveRoomId = parcel.readInt()
        commission = parcel.readDouble()
        avatarFrame = parcel.readString() ?: ""
        userIdentity = parcel.readInt()
        surplusTime = parcel.readString() ?: ""
        imChannel = parcel.readString() ?: ""
    }

    /**
     * flags is not used. Each value is written with the method whose type matches its read in the
     * parcel constructor; an int read back as a double would misplace every value after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(userId)
        parcel.writeString(userName)
        parcel.writeString(userHead)
        parcel.writeInt(userSex)
        parcel.writeInt(userAge)
        parcel.writeDouble(userPackage)
        parcel.writeDouble(userScore)
        parcel.writeInt(userAuthentication)
        parcel.writeInt(liveLevel)
        parcel.writeDouble(livePrice)
        parcel.writeInt(vmount)
        parcel.writeInt(wmount)
        parcel.writeDouble(rechargeAmount)
        parcel.writeDouble(withdrawAmount)
        parcel.writeString(extraInfo)
        parcel.writeInt(liveStatus)
        parcel.writeInt(liveRoomId)
        parcel.writeDouble(commission)
        parcel.writeString(avatarFrame)
        parcel.writeInt(userIdentity)
        parcel.writeString(surplusTime)
        parcel.writeString(imChannel)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<PersonCenterObject> {
        override fun createFromParcel(parcel: Parcel): PersonCenterObject {
            return PersonCenterObject(parcel)
        }

        override fun newArray(size: Int): Array<PersonCenterObject?> {
            return arrayOfNulls(size)
        }
    }
}
