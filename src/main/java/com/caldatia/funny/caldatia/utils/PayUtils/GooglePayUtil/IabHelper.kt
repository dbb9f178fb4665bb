/*
 * startSetup connects to the billing service and keeps it only when billing is supported; the
 * other calls need that service and stop early without it. asyncOperation names the one running
 * operation: flagStartAsync sets it or throws, and flagEndAsync clears it when a buy intent fails,
 * when the purchase result arrives in handleActivityResult, or when a background query or consume
 * posts its result to the main thread. A purchase is matched to its result by the stored request
 * code and listener.
 */
package com.caldatia.funny.caldatia.utils.PayUtils.GooglePayUtil

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.android.vending.billing.BillingService
import com.android.vending.billing.PlayBillingService

/**
 * In-app billing helper: sets up the Google Play billing service, launches a purchase, reads its
 * result from onActivityResult, and queries and consumes owned purchases. One asynchronous
 * operation runs at a time; starting another throws IabAsyncInProgressException.
 */
class IabHelper(context: Context) {
    private val context: Context = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    private var service: BillingService? = null
    private var asyncOperation: String? = null
    private var purchaseRequestCode = -1
    private var purchaseListener: OnIabPurchaseFinishedListener? = null

    class IabAsyncInProgressException(message: String) : Exception(message)

    interface OnIabPurchaseFinishedListener {
        fun onIabPurchaseFinished(result: GooglePayResult?, purchase: GooglePayPurchase?)
    }

    interface OnConsumeFinishedListener {
        fun onConsumeFinished(purchase: GooglePayPurchase?, result: GooglePayResult?)
    }

    interface QueryInventoryFinishedListener {
        fun onQueryInventoryFinished(result: GooglePayResult?, inventory: GooglePayInventory?)
    }

    fun startSetup(listener: (GooglePayResult) -> Unit) {
        val billing = PlayBillingService.connect(context)
        // When unsupported, service stays null, so later purchase, query and consume calls fail or
        // return early.
        if (!billing.isBillingSupported(context.packageName)) {
            listener(GooglePayResult(BillingService.RESULT_BILLING_UNAVAILABLE, "Billing is not available."))
            return
        }
        service = billing
        listener(GooglePayResult(BillingService.RESULT_OK, "Setup successful."))
    }

    @Throws(IabAsyncInProgressException::class)
    fun launchPurchaseFlow(activity: Activity?, sku: String, requestCode: Int, listener: OnIabPurchaseFinishedListener, payload: String) {
        val billing = service
        // Checked before flagStartAsync, so this early error leaves no operation marked as
        // running.
        if (billing == null || activity == null) {
            listener.onIabPurchaseFinished(GooglePayResult(BillingService.RESULT_ERROR, "Billing is not set up."), null)
            return
        }
        flagStartAsync("launchPurchaseFlow")
        val bundle = billing.getBuyIntent(context.packageName, sku, payload)
        val response = bundle.getInt(BillingService.RESPONSE_CODE, BillingService.RESULT_ERROR)
        val buyIntent = bundle.getParcelable<PendingIntent>(BillingService.BUY_INTENT)
        if (response != BillingService.RESULT_OK || buyIntent == null) {
            flagEndAsync()
            // An OK response without a buy intent is reported as RESULT_ERROR, so the listener
            // never gets success with no purchase.
            val code = if (response == BillingService.RESULT_OK) BillingService.RESULT_ERROR else response
            listener.onIabPurchaseFinished(GooglePayResult(code, "Unable to buy $sku."), null)
            return
        }
        // The flag stays set from here until handleActivityResult sees this request code.
        purchaseRequestCode = requestCode
        purchaseListener = listener
        activity.startIntentSenderForResult(buyIntent.intentSender, requestCode, Intent(), 0, 0, 0)
    }

    /**
     * Returns true when the result belongs to the purchase launched here; its listener then hears
     * the outcome.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val listener = purchaseListener
        // Results for other request codes return false and leave state alone, so the activity can
        // handle them itself.
        if (requestCode != purchaseRequestCode || listener == null) return false
        // State is cleared before the listener runs, so the listener may start another purchase or
        // a consume.
        purchaseRequestCode = -1
        purchaseListener = null
        flagEndAsync()
        // Data without a response code counts as OK, while no data at all counts as RESULT_ERROR.
        val response = data?.getIntExtra(BillingService.RESPONSE_CODE, BillingService.RESULT_OK) ?: BillingService.RESULT_ERROR
        val purchaseData = data?.getStringExtra(BillingService.INAPP_PURCHASE_DATA)
        if (resultCode == Activity.RESULT_OK && response == BillingService.RESULT_OK && purchaseData != null) {
            listener.onIabPurchaseFinished(GooglePayResult(response, "Purchase successful."), GooglePayPurchase(purchaseData))
        } else {
            // E.g. a cancelled dialog gives RESULT_USER_CANCELED, and RESULT_OK from the activity
            // with an OK response but no purchase data gives RESULT_ERROR.
            val code = when {
                resultCode == Activity.RESULT_CANCELED -> BillingService.RESULT_USER_CANCELED
                response == BillingService.RESULT_OK -> BillingService.RESULT_ERROR
                else -> response
            }
            listener.onIabPurchaseFinished(GooglePayResult(code, "Purchase not completed."), null)
        }
        return true
    }

    @Throws(IabAsyncInProgressException::class)
    fun queryInventoryAsync(listener: QueryInventoryFinishedListener) {
        // Without setup this returns without calling the listener.
        val billing = service ?: return
        flagStartAsync("queryInventory")
        Thread {
            val bundle = billing.getPurchases(context.packageName)
            val inventory = GooglePayInventory()
            // A later purchase with the same sku replaces an earlier one in the inventory.
            bundle.getStringArrayList(BillingService.INAPP_PURCHASE_DATA_LIST)?.forEach { inventory.addPurchase(GooglePayPurchase(it)) }
            // The inventory is handed over even when the response code is an error.
            val result = GooglePayResult(bundle.getInt(BillingService.RESPONSE_CODE, BillingService.RESULT_ERROR), "Inventory queried.")
            mainHandler.post {
                // The flag is cleared on the main thread just before the listener runs, so the
                // listener can start the next operation, e.g. a consume.
                flagEndAsync()
                listener.onQueryInventoryFinished(result, inventory)
            }
        }.start()
    }

    @Throws(IabAsyncInProgressException::class)
    fun consumeAsync(purchase: GooglePayPurchase, listener: OnConsumeFinishedListener) {
        val billing = service ?: return
        flagStartAsync("consume")
        Thread {
            val result = GooglePayResult(billing.consumePurchase(context.packageName, purchase.getToken()), "Consumed ${purchase.getSku()}.")
            mainHandler.post {
                flagEndAsync()
                listener.onConsumeFinished(purchase, result)
            }
        }.start()
    }

    fun dispose() {
        service = null
        purchaseListener = null
        purchaseRequestCode = -1
    }

    /**
     * Synchronized so the check and the set happen as one step.
     */
    @Synchronized
    private fun flagStartAsync(operation: String) {
        asyncOperation?.let { throw IabAsyncInProgressException("Can't start $operation because $it is in progress.") }
        asyncOperation = operation
    }

    @Synchronized
    private fun flagEndAsync() {
        asyncOperation = null
    }
}
