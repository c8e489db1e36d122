package com.android.billingclient.api;

// Stand-in for Google Play billing's BillingFlowParams (see BillingClient): a type only, as the
// app names it; no billing flow runs here.

public final class BillingFlowParams {
    private BillingFlowParams() {
    }
}
