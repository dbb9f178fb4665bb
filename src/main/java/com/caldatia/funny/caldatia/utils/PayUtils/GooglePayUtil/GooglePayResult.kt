package com.caldatia.funny.caldatia.utils.PayUtils.GooglePayUtil

import com.android.vending.billing.BillingService

/**
 * The outcome of a billing call: a billing response code (0 is success) and a message.
 */
class GooglePayResult(val response: Int, val message: String) {

    fun isSuccess(): Boolean = response == BillingService.RESULT_OK

    fun isFailure(): Boolean = !isSuccess()

    override fun toString(): String = "GooglePayResult: $message (response: $response)"
}
