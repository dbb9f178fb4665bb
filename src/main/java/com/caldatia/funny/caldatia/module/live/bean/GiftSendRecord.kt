/*
 * One gift-sending record read by Gson: who sent it, when, and which gift with its image URL. A
 * field whose key is missing from the JSON keeps its default, which is -1 for userId and an empty
 * string for the rest.
 */
package com.caldatia.funny.caldatia.module.live.bean

import com.google.gson.annotations.SerializedName

class GiftSendRecord {

    /**
     * user_id : 1
     * user_name : sdfsdf
     * user_head :
     * create_time : 2021-06-15 10:43:51
     * gifts_name : 玉兔
     * gifts_url :
     */
    @SerializedName("user_id")
    var userId: Int = -1
    @SerializedName("user_name")
    var userName: String = ""
    @SerializedName("user_head")
    var userHead: String = ""
    @SerializedName("create_time")
    var createTime: String = ""
    @SerializedName("gifts_name")
    var giftsName: String = ""
    @SerializedName("gifts_url")
    var giftsUrl: String = ""
}
