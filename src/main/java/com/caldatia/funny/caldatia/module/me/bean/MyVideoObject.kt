/*
 * Video record that Gson fills from JSON and that Android can pass between components as a
 * Parcelable. Gson writes the fields directly, while the private setters stop other code from
 * changing them. The Parcel constructor and writeToParcel copy the same fifteen serialized fields
 * in one fixed order, and CREATOR rebuilds instances from a Parcel.
 */
package com.caldatia.funny.caldatia.module.me.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class MyVideoObject() : Parcelable {
    var position = 0

    @SerializedName("id")
    var id = 0
        private set

    @SerializedName("user_id")
    var userId = 0
        private set

    @SerializedName("video_title")
    var title = ""
        private set

    @SerializedName("video_description")
    private var description = ""

    @SerializedName("video_url")
    var url = ""
        private set

    @SerializedName("support")
    var support = 0
        private set

    @SerializedName("watch_number")
    var watchNumber = 0
        private set

    @SerializedName("create_time")
    var createTime = ""
        private set

    @SerializedName("video_type")
    private var videoType = ""

    @SerializedName("video_new_name")
    private var videoNewName = ""

    @SerializedName("price")
    var price = 0.0
        private set

    @SerializedName("type")
    var type = 0
        private set

    @SerializedName("video_level")
    private var videoLevel = 0

    @SerializedName("img_url")
    var imgUrl = ""
        private set

    @SerializedName("status")
    var status = 0
        private set

    /**
     * Reads values in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later read.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        userId = parcel.readInt()
        title = parcel.readString()
        description = parcel.readString()
        url = parcel.readString()
        support = parcel.readInt()
        watchNumber = parcel.readInt()
        createTime = parcel.readString()
        videoType = parcel.readString()
        videoNewName = parcel.readString()
        price = parcel.readDouble()
        type = parcel.readInt()
        videoLevel = parcel.readInt()
        imgUrl = parcel.readString()
        status = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(userId)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(url)
        parcel.writeInt(support)
        parcel.writeInt(watchNumber)
        parcel.writeString(createTime)
        parcel.writeString(videoType)
        parcel.writeString(videoNewName)
        parcel.writeDouble(price)
        parcel.writeInt(type)
        parcel.writeInt(videoLevel)
        parcel.writeString(imgUrl)
        parcel.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android looks up that static field by name to unparcel instances.
     */
    companion object CREATOR : Parcelable.Creator<MyVideoObject> {
        override fun createFromParcel(parcel: Parcel): MyVideoObject {
            return MyVideoObject(parcel)
        }

        /**
         * Yields an array of nulls sized for Parcel to fill.
         */
        override fun newArray(size: Int): Array<MyVideoObject?> {
            return arrayOfNulls(size)
        }
    }
}
