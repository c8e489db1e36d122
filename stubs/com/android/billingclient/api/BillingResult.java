package com.android.billingclient.api;

// Stand-in for Google Play billing's BillingResult (see BillingClient): the response code of an answer.

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
