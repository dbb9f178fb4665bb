/*
 * One broadcast session of a live room as read by Gson, with its price, timing, score and a list
 * of gift references.
 */
package com.caldatia.funny.caldatia.module.live.bean

import com.google.gson.annotations.SerializedName

class LiveSession {

    /**
     * id : 1
     * live_room_id : 1
     * live_room_type : 1
     * live_price : 1
     * live_user_id : 7
     * start_time : 2021-06-07 15:35:06
     * end_time : 2021-06-07 15:35:06
     * score : 0.0
     * time : 0
     * list : [{"gifts_id":1,"gifts_url":""}]
     */
    @SerializedName("id")
    var id = -1
    @SerializedName("live_room_id")
    var liveRoomId = -1
    @SerializedName("live_room_type")
    var liveRoomType = -1
    /**
     * The numeric fields default to -1 or -1.0, while score and time default to 0, so a missing
     * key leaves that default in place.
     */
    @SerializedName("live_price")
    var livePrice = -1.0
    @SerializedName("live_user_id")
    var liveUserId = -1
    @SerializedName("start_time")
    var startTime: String = ""
    @SerializedName("end_time")
    var endTime: String = ""
    @SerializedName("score")
    var score = 0.0
    @SerializedName("time")
    var time: Int = 0
    /**
     * Null when the JSON has no list key.
     */
    @SerializedName("list")
    var gifts: List<GiftObject>? = null
}
