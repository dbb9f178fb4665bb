package com.caldatia.funny.caldatia.module.live.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Read order in the Parcel constructor must match writeToParcel field for field: id, title,
 * tagId, createTime, status, checked.
 */
class AnchorTagObject() : Parcelable {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("anchor_tag_title")
    var title: String = ""

    @SerializedName("anchor_tag_id")
    var tagId: String = ""

    @SerializedName("create_time")
    var createTime: String = ""

    @SerializedName("status")
    var status: Int = 0

    var checked = false

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        // A null string, written when Gson set it from a JSON null, is read back as empty.
        title = parcel.readString() ?: ""
        tagId = parcel.readString() ?: ""
        createTime = parcel.readString() ?: ""
        status = parcel.readInt()
        // checked is written as a single byte, 1 or 0.
        checked = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(tagId)
        parcel.writeString(createTime)
        parcel.writeInt(status)
        parcel.writeByte(if (checked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this CREATOR by name to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<AnchorTagObject> {
        override fun createFromParcel(parcel: Parcel): AnchorTagObject {
            return AnchorTagObject(parcel)
        }

        override fun newArray(size: Int): Array<AnchorTagObject?> {
            return arrayOfNulls(size)
        }
    }
}
