/*
 * Stand-in for the Play billing client library (billing 4.x API), see BillingClient.
 */
package com.android.billingclient.api;

public class Purchase extends PurchaseHistoryRecord {
    private final String signature;

    Purchase(String originalJson, String signature) {
        super(originalJson);
        this.signature = signature;
    }

    /** 1 (PURCHASED) for a finished purchase, whose JSON purchaseState is 0; else 2 (PENDING). */
    public int getPurchaseState() {
        return json.optInt("purchaseState") == 0 ? 1 : 2;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getSignature() {
        return signature;
    }
}
