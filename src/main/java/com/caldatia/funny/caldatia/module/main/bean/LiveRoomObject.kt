/*
 * Holds the live room record that MainService.isAudit returns, filled from JSON keys. Every
 * property can only be assigned by deserialization or inside the class.
 */
package com.caldatia.funny.caldatia.module.main.bean

import com.google.gson.annotations.SerializedName

class LiveRoomObject {
    @SerializedName("live_room_id")
    var liveRoomId: Int = 0
        private set

    @SerializedName("live_price")
    var livePrice: Double = 0.toDouble()
        private set

    @SerializedName("live_profit")
    var liveProfit: Double = 0.toDouble()
        private set

    @SerializedName("status")
    var status: Int = 0
        private set

    @SerializedName("create_time")
    var createTime = ""
        private set

    @SerializedName("update_time")
    private var updateTime = ""

    @SerializedName("live_url")
    var liveUrl = ""
        private set

    @SerializedName("everyday_img")
    var everydayImg = ""
        private set

    @SerializedName("video_name")
    private var videoName = ""
}
