/*
 * Comment that Gson reads from the user_head, user_name, comment_content and create_time keys;
 * createTime is not a constructor parameter.
 */
package com.caldatia.funny.caldatia.module.live.bean

import com.google.gson.annotations.SerializedName

class CommentObject(
    @SerializedName("user_head") val head: String,
    @SerializedName("user_name") val nickname: String,
    @SerializedName("comment_content") val comment: String
) {
    @SerializedName("create_time")
    val createTime: String = ""
}
