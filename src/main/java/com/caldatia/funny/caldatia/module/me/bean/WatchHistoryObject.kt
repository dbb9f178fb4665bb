/*
 * Watch-history entry that Gson fills and Android can parcel; it pairs a video's id, title,
 * counters and image with a user's id, name and head. The Parcel constructor and writeToParcel
 * share one order of eight fields.
 */
package com.caldatia.funny.caldatia.module.me.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class WatchHistoryObject() : Parcelable {
    @SerializedName("user_id")
    var userId = 0
        private set

    @SerializedName("video_id")
    var videoId = 0
        private set

    @SerializedName("video_title")
    var title = ""
        private set

    /**
     * Unlike the other fields, support and watchNumber have public setters, so callers can update
     * these counts in place.
     */
    @SerializedName("support")
    var support = 0

    @SerializedName("watch_number")
    var watchNumber = 0

    @SerializedName("img_url")
    var imgUrl = ""
        private set

    @SerializedName("user_name")
    var userName = ""
        private set

    @SerializedName("user_head")
    var userHead = ""
        private set

    /**
     * Reads in writeToParcel's order: two ints, a string, two ints, then three strings.
     */
    constructor(parcel: Parcel) : this() {
        userId = parcel.readInt()
        videoId = parcel.readInt()
        title = parcel.readString()
        support = parcel.readInt()
        watchNumber = parcel.readInt()
        imgUrl = parcel.readString()
        userName = parcel.readString()
        userHead = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(userId)
        parcel.writeInt(videoId)
        parcel.writeString(title)
        parcel.writeInt(support)
        parcel.writeInt(watchNumber)
        parcel.writeString(imgUrl)
        parcel.writeString(userName)
        parcel.writeString(userHead)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Static CREATOR that Android looks up to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<WatchHistoryObject> {
        override fun createFromParcel(parcel: Parcel): WatchHistoryObject {
            return WatchHistoryObject(parcel)
        }

        override fun newArray(size: Int): Array<WatchHistoryObject?> {
            return arrayOfNulls(size)
        }
    }
}
