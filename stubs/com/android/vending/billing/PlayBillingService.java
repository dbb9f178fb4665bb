// Stand-in for the Google Play billing service (the Play Store's in-app billing, reached by binding
// to it): no Play Store can be had here. It answers unpaid: every purchase comes back "user
// cancelled" and the user owns nothing. Only a test's own call (addOwnedPurchase) may change that.
package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class PlayBillingService implements BillingService {
    private static final PlayBillingService INSTANCE = new PlayBillingService();

    private final ArrayList<String> owned = new ArrayList<>();

    private PlayBillingService() {
    }

    /** Connects to the billing service (in place of binding to the Play Store). */
    public static BillingService connect(Context context) {
        return INSTANCE;
    }

    /** Test hook, called only by tests: the user owns this (not yet consumed) purchase. */
    public static void addOwnedPurchase(String sku, String orderId, String developerPayload, String purchaseToken) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", orderId)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("developerPayload", developerPayload)
                    .put("purchaseToken", purchaseToken);
            synchronized (INSTANCE) {
                INSTANCE.owned.add(json.toString());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public boolean isBillingSupported(String packageName) {
        return true;
    }

    @Override
    public Bundle getBuyIntent(String packageName, String sku, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
        return bundle;
    }

    @Override
    public synchronized Bundle getPurchases(String packageName) {
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, RESULT_OK);
        bundle.putStringArrayList(INAPP_PURCHASE_DATA_LIST, new ArrayList<>(owned));
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(String packageName, String purchaseToken) {
        for (String data : owned) {
            try {
                if (purchaseToken != null && purchaseToken.equals(new JSONObject(data).optString("purchaseToken"))) {
                    owned.remove(data);
                    return RESULT_OK;
                }
            } catch (JSONException ignored) {
                // not a purchase this service wrote
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }
}
