/*
 * Gson model of user, total, live and video score figures plus a list of ScoreMoney entries.
 */
package com.caldatia.funny.caldatia.module.me.bean

import com.google.gson.annotations.SerializedName

class ScoreSummary() {
    @SerializedName("user_score")
    var userScore = 0.0
        private set

    @SerializedName("total_score")
    var totalScore = 0.0
        private set

    @SerializedName("live_score")
    var liveScore = 0.0
        private set

    @SerializedName("video_score")
    var videoScore = 0.0
        private set

    /**
     * Stays null when the JSON lacks this key.
     */
    @SerializedName("list")
    var scoreList: List<ScoreMoney>? = null
}
