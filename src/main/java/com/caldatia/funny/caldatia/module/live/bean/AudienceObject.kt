/*
 * Holds one audience member's profile and passes it between Android components as a Parcelable.
 * The seven-argument constructor fills every field at once. The Parcel constructor and
 * writeToParcel must keep the same field order: name, account, head, sex, heat, userId,
 * inviteJson.
 */
package com.caldatia.funny.caldatia.module.live.bean

import android.os.Parcel
import android.os.Parcelable

class AudienceObject() : Parcelable {
    /**
     * After the empty constructor, these lateinit strings have no value; reading one before a
     * constructor or setter assigns it throws.
     */
    lateinit var name: String
    lateinit var account: String
    lateinit var head: String
    /**
     * With the empty constructor, sex and heat start at 1 and userId starts at 0.
     */
    var sex = 1
    var heat = 1
    var userId = 0
    lateinit var inviteJson: String

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        account = parcel.readString()
        head = parcel.readString()
        sex = parcel.readInt()
        heat = parcel.readInt()
        userId = parcel.readInt()
        inviteJson = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(account)
        parcel.writeString(head)
        parcel.writeInt(sex)
        parcel.writeInt(heat)
        parcel.writeInt(userId)
        parcel.writeString(inviteJson)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(userName: String, userAccount: String, userHead: String, userSex: Int, userHeat: Int, userId: Int, inviteJson: String) : this() {
        name = userName
        account = userAccount
        head = userHead
        sex = userSex
        heat = userHeat
        this.userId = userId
        this.inviteJson = inviteJson
    }

    companion object CREATOR : Parcelable.Creator<AudienceObject> {
        override fun createFromParcel(parcel: Parcel): AudienceObject {
            return AudienceObject(parcel)
        }

        override fun newArray(size: Int): Array<AudienceObject?> {
            return arrayOfNulls(size)
        }
    }
}
