package com.caldatia.funny.caldatia.utils.PayUtils.GooglePayUtil

/**
 * The purchases the user owns, by sku.
 */
class GooglePayInventory {
    private val purchases = HashMap<String, GooglePayPurchase>()

    fun getPurchase(sku: String): GooglePayPurchase? = purchases[sku]

    fun addPurchase(purchase: GooglePayPurchase) {
        purchases[purchase.getSku()] = purchase
    }
}
