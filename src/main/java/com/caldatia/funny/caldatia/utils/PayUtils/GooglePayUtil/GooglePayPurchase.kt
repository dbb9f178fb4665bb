/*
 * Parses the JSON once at construction, so malformed text throws JSONException there; the opt
 * getters give "" or 0 for a missing field, while getDeveloperPayload returns null instead.
 */
package com.caldatia.funny.caldatia.utils.PayUtils.GooglePayUtil

import org.json.JSONObject

/**
 * One in-app purchase, read from the JSON the billing service returns.
 */
class GooglePayPurchase(val originalJson: String) {
    private val json = JSONObject(originalJson)

    fun getOrderId(): String = json.optString("orderId")

    fun getSku(): String = json.optString("productId")

    fun getPurchaseTime(): Long = json.optLong("purchaseTime")

    fun getDeveloperPayload(): String? = if (json.has("developerPayload")) json.optString("developerPayload") else null

    fun getToken(): String = json.optString("purchaseToken")

    override fun toString(): String = "GooglePayPurchase: $originalJson"
}
