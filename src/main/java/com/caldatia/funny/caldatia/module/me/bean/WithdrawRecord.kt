/*
 * Gson model of one withdrawal entry; totalMoney comes as a string, not a number, and all five
 * properties have private setters, so only deserialization fills them.
 */
package com.caldatia.funny.caldatia.module.me.bean

import com.google.gson.annotations.SerializedName

class WithdrawRecord() {
    @SerializedName("blank_account")
    var blankAccount: String? = null
        private set

    @SerializedName("blank_type")
    var blankType = 0
        private set

    @SerializedName("total_money")
    var totalMoney: String? = null
        private set

    @SerializedName("create_time")
    var createTime: String? = null
        private set

    @SerializedName("status")
    var status = 0
        private set
}
