/*
 * Runs one consumable in-app purchase through IabHelper: setup stores the activity, sku and
 * request code, builds the three listeners and starts the helper, and only after setup succeeds
 * registers a receiver for Play's purchase broadcasts. launchPurchaseFlow hands the result to
 * PurchaseListener, which checks it and the developer payload, then calls consumeAsync so
 * ConsumeListener sees the outcome. A broadcast instead triggers an inventory query whose listener
 * consumes an owned, verified purchase of the same sku. setup must run first, since the lateinit
 * fields and helper are read everywhere, and dispose nulls helper, which the listeners check
 * before acting.
 */
package com.caldatia.funny.caldatia.utils.PayUtils.GooglePayUtil

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.IntentFilter
import com.android.vending.billing.BillingService
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.utils.LogUtils
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R

class GooglePayManager : IabBroadcastReceiver.IabBroadcastListener {

    /**
     * Set only in setup, so any log call made before setup throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tag: String
    private lateinit var inventoryListener: InventoryListener
    private lateinit var consumeListener: ConsumeListener
    private lateinit var purchaseListener: PurchaseListener
    /**
     * The single product this manager buys, consumes and looks up in inventory.
     */
    private lateinit var sku: String
    private var activity: Activity? = null
    /**
     * Null before setup and after dispose; the purchase and consume listeners, and the inventory
     * listener on a successful query, return early when it is null, so late callbacks do nothing.
     */
    private var helper: IabHelper? = null
    private var receiver: IabBroadcastReceiver? = null
    private var requestCode: Int = 0

    /**
     * Creates the billing helper and its listeners for buying sku; Play's answer to the purchase
     * comes back to the activity's onActivityResult under requestCode.
     */
    fun setup(activity: Activity, sku: String, requestCode: Int) {
        this.tag = GooglePayManager::class.java.simpleName
        this.activity = activity
        this.sku = sku
        this.requestCode = requestCode
        inventoryListener = InventoryListener()
        consumeListener = ConsumeListener()
        purchaseListener = PurchaseListener()
        helper = IabHelper(activity)
        helper!!.startSetup { result ->
            if (result.isFailure()) {
                LogUtils.logError(tag, "Problem setting up in-app billing: $result")
                // On failure no receiver is registered, so dispose later finds receiver null and
                // skips unregistering.
                return@startSetup
            }
            receiver = IabBroadcastReceiver(this)
            // A purchase made outside the app is queried, and consumed, when Play broadcasts it.
            activity.registerReceiver(receiver, IntentFilter(IabBroadcastReceiver.ACTION))
        }
    }

    /**
     * Throws NullPointerException before setup or after dispose, because helper is null then.
     */
    fun requireHelper(): IabHelper {
        return helper!!
    }

    fun launchPurchaseFlow() {
        // Any exception, including a null helper, is only logged here, so the caller gets no
        // signal that the flow did not start.
        try {
            // The user id is sent along as the developer payload.
            helper!!.launchPurchaseFlow(activity, sku, requestCode, purchaseListener, AppConfig.userId.toString()+ "")
        } catch (e: Exception) {
            LogUtils.logError(tag, "购买失败，" + e.toString())
        }
    }

    // Accepts a purchase only if its payload matches the current user id.
    fun verifyPurchase(p: GooglePayPurchase): Boolean {
        // A null payload is rejected; for user id 42 the payload must equal "42".
        val payload = p.getDeveloperPayload()
        return payload != null && payload == AppConfig.userId.toString() + ""
    }

    override fun receivedBroadcast() {
        LogUtils.logError(tag, "Received broadcast notification. Querying inventory.")
        try {
            // With helper null the elvis returns; if a query is already running,
            // IabAsyncInProgressException is only printed and this broadcast gets no query.
            helper?.queryInventoryAsync(inventoryListener) ?: return
        } catch (e: IabHelper.IabAsyncInProgressException) {
            e.printStackTrace()

        }

    }

    fun dispose() {
        try {
            // Unregisters only if setup got far enough to create the receiver.
            if (receiver != null && activity != null) {
                activity!!.unregisterReceiver(receiver as BroadcastReceiver)
            }
            LogUtils.logError(tag, "Destroying helper.")
            // Clearing helper makes the listeners ignore callbacks that arrive after dispose.
            helper?.let { helper -> helper.dispose(); this.helper = null }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * Handles the result of launchPurchaseFlow: failures show a toast, unverified purchases are
     * dropped, and a verified purchase of sku is consumed right away.
     */
    inner class PurchaseListener : IabHelper.OnIabPurchaseFinishedListener {
        override fun onIabPurchaseFinished(result: GooglePayResult?, purchase: GooglePayPurchase?) {
            LogUtils.logError(tag, "Purchase finished: " + result + ", purchase: " + purchase)

            if (helper == null) return

            // result is taken as non-null here; the !! throws otherwise.
            if (result!!.isFailure()) {
                LogUtils.logError(tag, "Error purchasing: $result")
                // Example: a user-canceled response shows user_cancel_pay, and any other failure
                // code shows pay_for_failure.
                val message = if (result.response == BillingService.RESULT_USER_CANCELED) R.string.user_cancel_pay else R.string.pay_for_failure
                ToastUtils.showLongToast(activity!!.getString(message))
                return
            }
            if (!verifyPurchase(purchase!!)) {
                LogUtils.logError(tag, "Error purchasing. Authenticity verification failed.")
                return
            }
            LogUtils.logError(tag, "Purchase successful.")

            // A verified purchase of another sku is neither consumed nor toasted.
            if (purchase.getSku() == sku) {
                LogUtils.logError(tag, "Purchase is gas. Starting gas consumption.")
                try {
                    helper!!.consumeAsync(purchase, consumeListener)
                    // The success toast shows as soon as consumeAsync starts, before
                    // ConsumeListener learns whether the consume worked.
                    ToastUtils.showLongToast("购买成功！")
                } catch (e: IabHelper.IabAsyncInProgressException) {
                    e.printStackTrace()
                    return
                }

            }

        }
    }

    /**
     * Logs a successful consume only; a failure or null argument leaves just the first log line.
     */
    inner class ConsumeListener : IabHelper.OnConsumeFinishedListener {
        override fun onConsumeFinished(purchase: GooglePayPurchase?, result: GooglePayResult?) {
            LogUtils.logError(tag, "Consumption finished. Purchase: " + purchase + ", result: " + result)

            if (helper == null) return

            if (result != null && purchase != null) {
                if (result.isSuccess()) {
                    LogUtils.logError(tag, "消耗商品成功，orderId =" + purchase.getOrderId() + "---PurchaseTime----" + purchase.getPurchaseTime() + "----sku-----" + purchase.getSku())
                }
            }
        }
    }

    /**
     * Reached from receivedBroadcast; it settles an owned purchase of sku whose payload matches
     * the current user.
     */
    inner class InventoryListener : IabHelper.QueryInventoryFinishedListener {

        override fun onQueryInventoryFinished(result: GooglePayResult?, inventory: GooglePayInventory?) {
            LogUtils.logError(tag, "查询库存成功.")
            // A null result or inventory skips everything, including the final log line.
            if (result != null && inventory != null) {
                if (result.isFailure()) {
                    LogUtils.logError(tag, "Failed to query inventory: $result")
                    return
                }
                if (helper == null) return
                LogUtils.logError(tag, "Query inventory was successful.")
                // Null when the inventory holds no purchase of sku.
                val purchase = inventory.getPurchase(sku)

                if (purchase != null && verifyPurchase(purchase)) {
                    LogUtils.logError(tag, "需要先消耗该商品才能购买 $sku")
                    try {
                        // If a consume is already running, the exception is printed and this
                        // purchase stays unconsumed for now.
                        helper!!.consumeAsync(purchase, consumeListener)
                    } catch (e: IabHelper.IabAsyncInProgressException) {
                        e.printStackTrace()
                    }

                }
                LogUtils.logError(tag, "Initial inventory query finished; enabling main UI.")
            }
        }
    }
}
