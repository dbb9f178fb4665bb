/*
 * Holds one video category from JSON plus a checked flag for selection state. It is Parcelable,
 * and the Parcel constructor reads id, videoType, status and checked in the same sequence that
 * writeToParcel writes them. The CREATOR companion rebuilds instances and arrays from a Parcel.
 */
package com.caldatia.funny.caldatia.module.home.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class VideoTypeObject() : Parcelable {


    @SerializedName("id")
    var id: Int = 0

    @SerializedName("video_type")
    var videoType: String? = null

    @SerializedName("status")
    var status: Int = 0

    var checked: Boolean = false

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        videoType = parcel.readString()
        status = parcel.readInt()
        // Stored as a byte, 1 for true and 0 for false. Any non-zero byte reads back as true.
        checked = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(videoType)
        parcel.writeInt(status)
        parcel.writeByte(if (checked) 1.toByte() else 0.toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoTypeObject> {
        override fun createFromParcel(parcel: Parcel): VideoTypeObject {
            return VideoTypeObject(parcel)
        }

        override fun newArray(size: Int): Array<VideoTypeObject?> {
            return arrayOfNulls(size)
        }
    }
}
