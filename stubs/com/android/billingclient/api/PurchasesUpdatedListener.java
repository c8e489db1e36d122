package com.android.billingclient.api;

// Stand-in for Google Play billing's listener of purchases made in a billing flow (see BillingClient).

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
