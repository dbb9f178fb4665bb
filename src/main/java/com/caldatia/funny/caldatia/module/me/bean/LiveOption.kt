/*
 * Gson-filled live option; the private setters mean only deserialization, which writes fields
 * reflectively, sets these values.
 */
package com.caldatia.funny.caldatia.module.me.bean

import com.google.gson.annotations.SerializedName

class LiveOption {
    @SerializedName("live_type")
    var liveType = 0
        private set

    @SerializedName("live_price")
    var livePrice = 0.0
        private set
}
