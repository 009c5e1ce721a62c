/*
 * Stand-in for the Play billing client library (billing 4.x API), compiled into the app from
 * stubs/billing. No store is reachable here, so it answers unpaid: the connection succeeds, the
 * details of the asked products come back with only their ids and type, the purchase history is
 * empty and a purchase flow takes no payment and ends USER_CANCELED. Only a test's own call gives
 * it a purchase: setOwnedPurchases (the history lists them, the flow answers ITEM_ALREADY_OWNED)
 * or setFinishedPurchase (the flow answers OK with it, unsigned: no key is made). Answers come on
 * the main looper, as the real client's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    static final int OK = 0, USER_CANCELED = 1, ITEM_ALREADY_OWNED = 7;

    private static final List<String> ownedSkus = new ArrayList<>();
    private static String finishedSku;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: the products this user already owns; no argument clears them. */
    public static void setOwnedPurchases(String... skus) {
        ownedSkus.clear();
        Collections.addAll(ownedSkus, skus);
    }

    /** Test hook: the product that the next purchase flow completes; null cancels the flows again. */
    public static void setFinishedPurchase(String sku) {
        finishedSku = sku;
    }

    /**
     * The context is ignored here; the real client uses it to bind to the Play Store billing
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Nothing is checked here; the real build throws when no listener was set or pending
         * purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(OK));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, params.getSkuType()));
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(OK), details));
    }

    /**
     * skuType is ignored here, so every owned sku is listed whatever type is asked for; the real
     * client returns only purchases of that type.
     */
    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener responseListener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (String sku : ownedSkus) {
            records.add(new PurchaseHistoryRecord(purchaseJson(sku)));
        }
        mainHandler.post(() -> responseListener.onPurchaseHistoryResponse(new BillingResult(OK), records));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.getSkuDetails().getSku();
        final int code;
        final List<Purchase> purchases;
        if (ownedSkus.contains(sku)) {
            code = ITEM_ALREADY_OWNED;
            purchases = null;
        } else if (sku.equals(finishedSku)) {
            finishedSku = null;
            ownedSkus.add(sku);
            code = OK;
            purchases = Collections.singletonList(new Purchase(purchaseJson(sku), ""));
        } else {
            code = USER_CANCELED;
            purchases = null;
        }
        mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(code), purchases));
        return new BillingResult(OK);
    }

    /**
     * The token is never checked here and the answer is always OK; the real client sends it to
     * Google Play, and that call can fail.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(OK)));
    }

    private static String purchaseJson(String sku) {
        try {
            return new JSONObject().put("productId", sku).put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
