package com.android.billingclient.api;

// Stand-in for Google Play billing's listener of the purchases query (see BillingClient).

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
