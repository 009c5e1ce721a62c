/*
 * Notified by BillingManager after a history query: purchases found, or none.
 */
package com.dranevia.hindiforkids;

public interface PurchaseCallback {
    public void onPurchasesFound();
    public void onNoPurchases();
}
