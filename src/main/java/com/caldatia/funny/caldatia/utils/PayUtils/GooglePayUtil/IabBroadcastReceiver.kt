package com.caldatia.funny.caldatia.utils.PayUtils.GooglePayUtil

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Hears Google Play's "purchases updated" broadcast (a purchase made outside the app, e.g. a
 * promo code) and tells the listener, which then queries the inventory again.
 */
class IabBroadcastReceiver(private val listener: IabBroadcastListener?) : BroadcastReceiver() {

    interface IabBroadcastListener {
        fun receivedBroadcast()
    }

    override fun onReceive(context: Context, intent: Intent) {
        listener?.receivedBroadcast()
    }

    companion object {
        const val ACTION = "com.android.vending.billing.PURCHASES_UPDATED"
    }
}
