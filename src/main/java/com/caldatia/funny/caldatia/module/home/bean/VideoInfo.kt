/*
 * Gson-mapped record of one video: its owner, description, counters, price and cover image.
 * checked and tag have no @SerializedName, so Gson matches them by their field names.
 */
package com.caldatia.funny.caldatia.module.home.bean

import com.google.gson.annotations.SerializedName

class VideoInfo {

    @SerializedName("id")
    var id: Int = 0
    @SerializedName("vuser_id")
    var vuserId: Int = 0

    @SerializedName("video_description")
    var videoDescription: String = ""

    @SerializedName("support")
    var support: Int = 0

    @SerializedName("watch_number")
    var watchNumber: Int = 0

    @SerializedName("type")
    var type: Int = 0
    @SerializedName("price")
    var price: Double = 0.0

    @SerializedName("user_head")
    var userHead: String = ""

    @SerializedName("user_name")
    var userName: String = ""

    @SerializedName("img_url")
    var imgUrl: String = ""

    /**
     * Stays -1 when the JSON lacks video_level.
     */
    @SerializedName("video_level")
    var videoLevel: Int = -1

    var checked: Boolean = false




    var tag: String = ""

}
