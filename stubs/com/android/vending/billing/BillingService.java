// The Google Play billing service's API as the app's in-app-billing helper (IabHelper) talks to it:
// buy intents, owned purchases and consumption. Its only implementation here is the stand-in
// PlayBillingService.
package com.android.vending.billing;

import android.os.Bundle;

public interface BillingService {
    int RESULT_OK = 0;
    int RESULT_USER_CANCELED = 1;
    int RESULT_BILLING_UNAVAILABLE = 3;
    int RESULT_ERROR = 6;
    int RESULT_ITEM_NOT_OWNED = 8;

    String RESPONSE_CODE = "RESPONSE_CODE";
    /** A PendingIntent that opens Play's purchase screen. */
    String BUY_INTENT = "BUY_INTENT";
    /** A purchase's JSON (orderId, productId, purchaseTime, developerPayload, purchaseToken). */
    String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";

    boolean isBillingSupported(String packageName);

    /** RESPONSE_CODE, and BUY_INTENT when the purchase screen may open. */
    Bundle getBuyIntent(String packageName, String sku, String developerPayload);

    /** RESPONSE_CODE and INAPP_PURCHASE_DATA_LIST: the purchases the user owns. */
    Bundle getPurchases(String packageName);

    /** A response code. */
    int consumePurchase(String packageName, String purchaseToken);
}
