/*
 * Live room description read by Gson: owner, room id, anchor tags, URLs, images, IM channel and
 * status codes. displayMode has no SerializedName, so Gson matches it by field name, and it starts
 * at 1.
 */
package com.caldatia.funny.caldatia.module.live.bean

import com.google.gson.annotations.SerializedName

class LiveRoom {
    /**
     * user_id : 1
     * live_room_id : 7
     * list : [{"anchor_tag_id":18,"anchor_tag_title":"11111","create_time":"2021-06-07 15:35:06"}]
     * create_time : 2021-06-07 15:35:06
     * update_time : 2021-06-07 15:35:06
     * live_url :
     * user_name :
     * user_head : 1
     * everyday_img : 1
     * video_name : 总结
     * im_channel : 1323123545
     * status : 1
     * live_status : 1
     * live_room_type : 1
     * follow_status : 1
     */
    @SerializedName("user_id")
    var userId = 0

    @SerializedName("live_room_id")
    var liveRoomId = 0

    /**
     * Null when the JSON has no list key, so callers must check it before iterating.
     */
    @SerializedName("list")
    var anchorTags: List<AnchorTagObject>? = null

    @SerializedName("create_time")
    var createTime: String = ""

    @SerializedName("update_time")
    var updateTime: String = ""

    @SerializedName("live_url")
    var liveUrl: String = ""

    @SerializedName("user_name")
    var userName: String = ""

    @SerializedName("user_head")
    var userHead: String = ""

    //播放模式 主播和观众采用默认主窗，客户可以切换
    var displayMode = 1

    @SerializedName("everyday_img")
    var everydayImg: String = ""

    @SerializedName("video_name")
    var videoName: String = ""

    @SerializedName("im_channel")
    var imChannel: String = ""

    /**
     * status, liveStatus and liveRoomType start at -1, so -1 remains when the matching key is
     * missing.
     */
    @SerializedName("status")
    var status = -1

    @SerializedName("live_status")
    var liveStatus = -1

    @SerializedName("live_room_type")
    var liveRoomType = -1 //直播间类型 1.免费直播 2.收费直播

    /**
     * Starts at 1, which the trailing comment marks as followed.
     */
    @SerializedName("follow_status")
    var followStatus = 1 //1是关注  2 非关注
}
