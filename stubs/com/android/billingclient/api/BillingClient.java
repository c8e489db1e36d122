package com.android.billingclient.api;

// Stand-in for Google Play billing's BillingClient: Play's billing service is a host service that
// cannot be had here. The connection always succeeds and the purchases query always answers OK
// with an empty list (the user bought nothing); nothing here can answer "paid". Answers reach the
// listeners on the main thread, as the real client's do.

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private boolean ended;

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        deliver(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        deliver(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>()));
    }

    public void endConnection() {
        ended = true;
    }

    /** On the main thread, unless the connection has been ended meanwhile. */
    private void deliver(Runnable answer) {
        mainThread.post(() -> {
            if (!ended) {
                answer.run();
            }
        });
    }

    public static final class Builder {
        private Builder() {
        }

        /** Purchases made in a billing flow would be reported here; none is made in the stand-in. */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
