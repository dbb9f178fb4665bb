/*
 * Report entry read by Gson with an id, a reason, a creation time and a status.
 */
package com.caldatia.funny.caldatia.module.live.bean

import com.google.gson.annotations.SerializedName

class ReportRecord {

    /**
     * id : 1
     * reason : 披食中及
     * create_time : 2021-06-13 19:23:24
     * status : 1
     */
    @SerializedName("id")
    var id: Int = -1
    @SerializedName("reason")
    var reason: String = ""
    @SerializedName("create_time")
    var createTime: String = ""
    @SerializedName("status")
    var status: Int = 1

    /**
     * checked has no SerializedName, so Gson matches it by field name; it starts as false.
     */
    var checked: Boolean = false
}
