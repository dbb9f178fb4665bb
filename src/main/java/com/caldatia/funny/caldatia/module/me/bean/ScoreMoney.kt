/*
 * Score-to-money entry that Gson fills from JSON and that Android can parcel; only score and money
 * are exposed, while the other four fields stay private but still travel through the Parcel.
 */
package com.caldatia.funny.caldatia.module.me.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ScoreMoney() : Parcelable {
    @SerializedName("id")
    private var id = 0

    @SerializedName("score")
    var score = 0.0
        private set

    @SerializedName("country_id")
    private var countryId = 0

    @SerializedName("money")
    var money = 0.0
        private set

    @SerializedName("create_time")
    private var createTime: String? = null

    @SerializedName("status")
    private var status = 0

    /**
     * Reads the six fields in the same order writeToParcel writes them; the int, double, int,
     * double, string, int sequence must match on both sides.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        score = parcel.readDouble()
        countryId = parcel.readInt()
        money = parcel.readDouble()
        createTime = parcel.readString()
        status = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeDouble(score)
        parcel.writeInt(countryId)
        parcel.writeDouble(money)
        parcel.writeString(createTime)
        parcel.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR is the static name Android's Parcel looks for when rebuilding instances.
     */
    companion object CREATOR : Parcelable.Creator<ScoreMoney> {
        override fun createFromParcel(parcel: Parcel): ScoreMoney {
            return ScoreMoney(parcel)
        }

        override fun newArray(size: Int): Array<ScoreMoney?> {
            return arrayOfNulls(size)
        }
    }
}
