/*
 * Holds one character type that Gson fills from JSON keys such as id, sex and type_name, and
 * carries it between Android components as a Parcelable. Only typeName can be read from outside,
 * and Gson, not a setter, writes the private fields.
 */
package com.caldatia.funny.caldatia.module.main.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CharacterTypeObject() : Parcelable {
    @SerializedName("id")
    private var typeId: Int = 0
    @SerializedName("sex")
    private var sex: Int = 0
    @SerializedName("type_name")
    var typeName: String? = null
        private set
    @SerializedName("create_time")
    private var createTime: String? = null
    @SerializedName("update_time")
    private var updateTime: String? = null
    @SerializedName("status")
    private var status: Int = 0


    /**
     * Reads the six values with the same types and in the same order that writeToParcel writes
     * them, so changing one side alone shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        typeId = parcel.readInt()
        sex = parcel.readInt()
        typeName = parcel.readString()
        createTime = parcel.readString()
        updateTime = parcel.readString()
        status = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(typeId)
        parcel.writeInt(sex)
        parcel.writeString(typeName)
        parcel.writeString(createTime)
        parcel.writeString(updateTime)
        parcel.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<CharacterTypeObject> {
        override fun createFromParcel(parcel: Parcel): CharacterTypeObject {
            return CharacterTypeObject(parcel)
        }

        override fun newArray(size: Int): Array<CharacterTypeObject?> {
            return arrayOfNulls(size)
        }
    }
}
