/*
 * Holds one video's data read from JSON and carries it between Android components as a Parcelable.
 * The three resolve methods turn the stored channel names into the comment, like and gift channel
 * names, falling back to a name built from videoId and app string resources. writeToParcel and the
 * Parcel constructor must keep the same field order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.caldatia.funny.caldatia.module.main.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.caldatia.funny.caldatia.MyApp
import com.google.gson.annotations.SerializedName
import com.hotlive.echat.R

/**
 * The empty primary constructor gives every field its default below, and the Parcel constructor
 * starts from it through this().
 */
class PlayVideoObject() : Parcelable {

    @SerializedName("video_url")
    var videoUrl: String? = null
    @SerializedName("followStatus")
    var followStatus: Int = 0
        private set
    @SerializedName("countComment")
    var countComment: Int = 0
    @SerializedName("video_description")
    var videoDescription: String? = null
        private set
    @SerializedName("praise_channel")
    private var likeChannel: String? = null
    @SerializedName("comment_channel")
    private var commentChannel: String? = null
    @SerializedName("gift_channel")
    private var giftChannel: String? = null
    @SerializedName("collect_num")
    var collectNum: Int = 0
    /**
     * isCollected, collectNum, position and step are not written to the Parcel, so a copy rebuilt
     * from one has their defaults.
     */
    @SerializedName("collect")
    var isCollected: Boolean = false
        private set

    var position: Int = -1
    var rank: Int = -1
    var label: String = ""
    var step: Int = 0
    /**
     * With the default -1, channel names built before videoId is set start with "-1_".
     */
    var videoId = -1
    var cover: String? = null
    var thumbnail: String? = null
    var viewCount = 0
    var shareCount: Int = 0
        private set

    /**
     * Reads in exactly the order writeToParcel writes; a field added to one must take the same
     * position in the other, or every later value shifts.
     */
    constructor(parcel: Parcel) : this() {
        videoUrl = parcel.readString()
        followStatus = parcel.readInt()
        countComment = parcel.readInt()
        videoDescription = parcel.readString()
        likeChannel = parcel.readString()
        commentChannel = parcel.readString()
        giftChannel = parcel.readString()
        videoId = parcel.readInt()
        cover = parcel.readString()
        thumbnail = parcel.readString()
        rank = parcel.readInt()
        // label is written from a non-null String, so the !! holds for any Parcel produced by
        // writeToParcel.
        label = parcel.readString()!!
        viewCount = parcel.readInt()
        shareCount = parcel.readInt()
    }

    // 服务端给的频道名以预期前缀开头时直接使用，否则按视频 id 拼出频道名
    fun resolveCommentChannel(): String {
        // With videoId 42 the prefix is "42_" followed by the comment, channel and channel_new
        // resource strings joined by "_", read through MyApp.context.
        val prefix = videoId.toString() + "_" +
                MyApp.context.getString(R.string.comment) + "_" +
                MyApp.context.getString(R.string.channel) + "_" +
                MyApp.context.getString(R.string.channel_new)
        // TextUtils.isEmpty is true for both null and "", so the !! is reached only with a
        // non-empty name.
        if (!TextUtils.isEmpty(commentChannel) && commentChannel!!.startsWith(prefix)) {
            return commentChannel!!
        }
        // The fallback is the same string as prefix, so a stored name built for another id, such
        // as one starting "43_" when videoId is 42, is replaced by the 42 form.
        return videoId.toString() + "_" +
                MyApp.context.getString(R.string.comment) + "_" +
                MyApp.context.getString(R.string.channel) + "_" +
                MyApp.context.getString(R.string.channel_new)
    }

    // 服务端给的频道名以预期前缀开头时直接使用，否则按视频 id 拼出频道名
    fun resolveLikeChannel(): String {
        // Same rule as resolveCommentChannel, with R.string.like in place of R.string.comment.
        val prefix = videoId.toString() + "_" +
                MyApp.context.getString(R.string.like) + "_" +
                MyApp.context.getString(R.string.channel) + "_" +
                MyApp.context.getString(R.string.channel_new)
        if (!TextUtils.isEmpty(likeChannel) && likeChannel!!.startsWith(prefix)) {
            return likeChannel!!
        }
        return videoId.toString() + "_" +
                MyApp.context.getString(R.string.like) + "_" +
                MyApp.context.getString(R.string.channel) + "_" +
                MyApp.context.getString(R.string.channel_new)
    }

    // 服务端给的频道名以预期前缀开头时直接使用，否则按视频 id 拼出频道名
    fun resolveGiftChannel(): String {
        // Same rule again, with R.string.gift in place of R.string.comment.
        val prefix = videoId.toString() + "_" +
                MyApp.context.getString(R.string.gift) + "_" +
                MyApp.context.getString(R.string.channel) + "_" +
                MyApp.context.getString(R.string.channel_new)
        if (!TextUtils.isEmpty(giftChannel) && giftChannel!!.startsWith(prefix)) {
            return giftChannel!!
        }
        return videoId.toString() + "_" +
                MyApp.context.getString(R.string.gift) + "_" +
                MyApp.context.getString(R.string.channel) + "_" +
                MyApp.context.getString(R.string.channel_new)
    }

    /**
     * This order is the format the Parcel constructor reads back; flags is not used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoUrl)
        parcel.writeInt(followStatus)
        parcel.writeInt(countComment)
        parcel.writeString(videoDescription)
        parcel.writeString(likeChannel)
        parcel.writeString(commentChannel)
        parcel.writeString(giftChannel)
        parcel.writeInt(videoId)
        parcel.writeString(cover)
        parcel.writeString(thumbnail)
        parcel.writeInt(rank)
        parcel.writeString(label)
        parcel.writeInt(viewCount)
        parcel.writeInt(shareCount)
    }

    /**
     * 0 means the Parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the companion becomes the static CREATOR field that Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<PlayVideoObject> {

        override fun createFromParcel(parcel: Parcel): PlayVideoObject {
            return PlayVideoObject(parcel)
        }

        /**
         * Slots start as null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<PlayVideoObject?> {
            return arrayOfNulls(size)
        }
    }

}
