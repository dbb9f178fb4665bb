/*
 * Gson model of a priced service; only id, title and price are readable, as description and both
 * timestamps are private with no accessor.
 */
package com.caldatia.funny.caldatia.module.me.bean

import com.google.gson.annotations.SerializedName

class ServiceItem() {
    @SerializedName("id")
    var id = 0
        private set

    @SerializedName("title")
    var title = ""
        private set

    @SerializedName("description")
    private var description = ""

    @SerializedName("price")
    var price = 0.0
        private set

    @SerializedName("create_time")
    private var createTime = ""

    @SerializedName("update_time")
    private var updateTime = ""
}
