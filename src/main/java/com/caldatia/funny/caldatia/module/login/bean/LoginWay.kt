/*
 * One login option from allLogin, filled by Gson. updateTime and status are private with no
 * accessors, so other code cannot read them.
 */
package com.caldatia.funny.caldatia.module.login.bean

import com.google.gson.annotations.SerializedName

class LoginWay {

    @SerializedName("id")
    var id: Int = 0
    @SerializedName("login_way")
    var loginWay: String = ""
    @SerializedName("login_way_img")
    var loginWayImg: String = ""
    @SerializedName("update_time")
    private  var updateTime: String = ""
    @SerializedName("status")
    private  var status = 1

    companion object
}
