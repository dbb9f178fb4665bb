/*
 * Describes one live broadcaster for the home list, with each field mapped from a JSON key by Gson
 * through @SerializedName. Implementing Parcelable lets an instance pass between Android
 * components. writeToParcel writes the fields in a fixed sequence, and the Parcel constructor
 * reads them back in that same sequence. The CREATOR companion is the hook Android uses to rebuild
 * instances and arrays from a Parcel.
 */
package com.caldatia.funny.caldatia.module.home.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName

class LiveObject() : Parcelable {

    @SerializedName("user_id")
    var userId: Int = 0

    @SerializedName("live_url")
    var liveUrl: String? = null

    @SerializedName("user_sex")
    var userSex: Int = 1

    @SerializedName("everyday_img")
    var everydayImg: String? = null

    @SerializedName("heat")
    var heat: Int = 0

    @SerializedName("live_price")
    var livePrice: Double = 0.toDouble()

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("user_head")
    var userHead: String? = null

    @SerializedName("user_name")
    var userName: String? = null

    @SerializedName("fans_number")
    var fansNumber: Int = 0

    /**
     * Defaults to -1 when the JSON omits the key, because the no-argument constructor runs this
     * initializer.
     */
    @SerializedName("live_room_id")
    var liveRoomId = -1

    @SerializedName("live_room_type")
    var liveRoomType = -1

    @SerializedName("im_channel")
    var imChannel: String = ""

    @SerializedName("online")
    var online = 0

    /**
     * Returns "" when userHead is null or empty, so callers get a non-null String and the !!
     * cannot throw.
     */
    val safeUserHead: String
        get() = if (TextUtils.isEmpty(userHead)) "" else userHead!!

    val safeUserName: String
        get() = if (TextUtils.isEmpty(userName)) "" else userName!!


    /**
     * Reads must follow writeToParcel's sequence exactly. For example, userSex comes after
     * userName here, not in declaration order, and any mismatch shifts every later field onto the
     * wrong value.
     */
    constructor(parcel: Parcel) : this() {
        userId = parcel.readInt()
        liveUrl = parcel.readString()
        everydayImg = parcel.readString()
        heat = parcel.readInt()
        livePrice = parcel.readDouble()
        status = parcel.readInt()
        userHead = parcel.readString()
        userName = parcel.readString()
        userSex = parcel.readInt()
        fansNumber = parcel.readInt()
        liveRoomId = parcel.readInt()
        liveRoomType = parcel.readInt()
        imChannel = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(userId)
        parcel.writeString(liveUrl)
        parcel.writeString(everydayImg)
        parcel.writeInt(heat)
        parcel.writeDouble(livePrice)
        parcel.writeInt(status)
        parcel.writeString(userHead)
        parcel.writeString(userName)
        parcel.writeInt(userSex)
        parcel.writeInt(fansNumber)
        parcel.writeInt(liveRoomId)
        parcel.writeInt(liveRoomType)
        parcel.writeString(imChannel)
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks for a static field named CREATOR, and a companion object with this name
     * compiles to one.
     */
    companion object CREATOR : Parcelable.Creator<LiveObject> {
        override fun createFromParcel(parcel: Parcel): LiveObject {
            return LiveObject(parcel)
        }

        /**
         * Returns an all-null array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<LiveObject?> {
            return arrayOfNulls(size)
        }
    }
}
