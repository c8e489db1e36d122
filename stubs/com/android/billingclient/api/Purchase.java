package com.android.billingclient.api;

// Stand-in for Google Play billing's Purchase (see BillingClient): a purchase's JSON as Play signs
// it and its signature. The stand-in client never reports one.

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    private final String originalJson;
    private final String signature;

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    /** The product id of the purchase's JSON. */
    public String getSku() {
        try {
            return new JSONObject(originalJson).optString("productId");
        } catch (JSONException e) {
            return null;
        }
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
