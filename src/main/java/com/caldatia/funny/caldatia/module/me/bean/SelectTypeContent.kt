/*
 * Selectable entry with hobby and type names, read by Gson and passed between Android components
 * as a Parcelable. The nine serialized fields plus the selected flag are written and read in one
 * shared order, so a selection survives parceling.
 */
package com.caldatia.funny.caldatia.module.me.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class SelectTypeContent() : Parcelable {
    @SerializedName("id")
    var id = 0
        private set

    @SerializedName("status")
    private var status = 0

    @SerializedName("hobby_name")
    var hobbyName = ""
        private set

    @SerializedName("hobby_create_time")
    private var hobbyCreateTime = ""

    @SerializedName("hobby_update_time")
    private var hobbyUpdateTime = ""

    @SerializedName("sex")
    private var sex = 0

    @SerializedName("type_name")
    var typeName = ""
        private set

    @SerializedName("create_time")
    private var createTime = ""

    @SerializedName("update_time")
    private var updateTime = ""

    var selected = false

    /**
     * Parcel stores no boolean here, so selected travels as an int: 1 means true and any other
     * value false, e.g. a written 0 reads back false.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        status = parcel.readInt()
        hobbyName = parcel.readString()
        hobbyCreateTime = parcel.readString()
        hobbyUpdateTime = parcel.readString()
        sex = parcel.readInt()
        typeName = parcel.readString()
        createTime = parcel.readString()
        updateTime = parcel.readString()
        selected = parcel.readInt() == 1
    }

    /**
     * Field order must mirror the Parcel constructor exactly; selected goes last as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(status)
        parcel.writeString(hobbyName)
        parcel.writeString(hobbyCreateTime)
        parcel.writeString(hobbyUpdateTime)
        parcel.writeInt(sex)
        parcel.writeString(typeName)
        parcel.writeString(createTime)
        parcel.writeString(updateTime)
        parcel.writeInt(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this static CREATOR by name when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<SelectTypeContent> {
        override fun createFromParcel(parcel: Parcel): SelectTypeContent {
            return SelectTypeContent(parcel)
        }

        override fun newArray(size: Int): Array<SelectTypeContent?> {
            return arrayOfNulls(size)
        }
    }
}
