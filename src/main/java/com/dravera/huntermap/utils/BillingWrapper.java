/*
 * startClient builds a fresh BillingClient and connects. When setup succeeds it queries the
 * subscriptions. The query answer and any purchase update both land in onResult, which maps the
 * response code to one of the listener's three calls. stopClient ends the connection and drops the
 * client. Because startClient calls it first, only one client is kept at a time.
 */
package com.dravera.huntermap.utils;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Connects to Google Play billing and reports the user's subscriptions. A setup that answers
 * BILLING_UNAVAILABLE (no Play Store) is reported as onBillingUnavailable.
 */
public class BillingWrapper {

    public interface OnBillingStatusChanged {
        void onSuccess(List<Purchase> purchases);

        void onBillingUnavailable();

        void onError();
    }

    private final OnBillingStatusChanged listener;
    private BillingClient billingClient;

    public BillingWrapper(OnBillingStatusChanged listener) {
        this.listener = listener;
    }

    public void startClient(Context context) {
        stopClient();
        billingClient = BillingClient.newBuilder(context)
                .setListener(this::onResult)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed setup reaches onResult with a null list. Its code is not OK, so only
                // onBillingUnavailable or onError follows. The billingClient check skips the query
                // when stopClient has already run.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && billingClient != null) {
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, BillingWrapper.this::onResult);
                } else {
                    onResult(billingResult, null);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection counts as an error. Nothing here reconnects, so the caller
                // has to call startClient again.
                listener.onError();
            }
        });
    }

    public void stopClient() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * SERVICE_UNAVAILABLE is grouped with BILLING_UNAVAILABLE. Every other code that is not OK,
     * such as a cancelled purchase, becomes onError.
     */
    private void onResult(BillingResult billingResult, List<Purchase> purchases) {
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                listener.onSuccess(purchases);
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                listener.onBillingUnavailable();
                break;
            default:
                listener.onError();
                break;
        }
    }
}
