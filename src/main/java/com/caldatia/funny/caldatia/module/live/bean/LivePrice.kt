/*
 * Gson model pairing a live room id with its price and IM channel string.
 */
package com.caldatia.funny.caldatia.module.live.bean

import com.google.gson.annotations.SerializedName

class LivePrice {

    @SerializedName("live_room_id")
    var liveRoomId: Int = 0
    @SerializedName("live_price")
    var livePrice: Double = 0.0
    @SerializedName("im_channel")
    var imChannel: String = ""
}
