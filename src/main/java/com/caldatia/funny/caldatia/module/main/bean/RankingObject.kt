/*
 * Holds one entry of the ranking list from MainService.rankingList; ids, number, score and amount
 * stay -1 when their keys are absent.
 */
package com.caldatia.funny.caldatia.module.main.bean

import com.google.gson.annotations.SerializedName

/**
 * 排行榜数据
 */
class RankingObject {
    @SerializedName("user_id")
    var userId: Int = -1
        private set

    @SerializedName("user_name")
    var userName: String = ""
        private set

    @SerializedName("user_head")
    var userHead: String = ""
        private set

    @SerializedName("number")
    private var rankNumber: Int = -1

    @SerializedName("score")
    var score: Int = -1
        private set

    @SerializedName("amount")
    var amount: Int = -1
        private set
}
