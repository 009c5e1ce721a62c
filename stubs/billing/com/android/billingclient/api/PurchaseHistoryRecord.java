/*
 * Stand-in for the Play billing client library (billing 4.x API), see BillingClient.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryRecord {
    private final String originalJson;
    final JSONObject json;

    PurchaseHistoryRecord(String originalJson) {
        this.originalJson = originalJson;
        // The library's constructor throws JSONException on malformed JSON; this stub rethrows it
        // as IllegalArgumentException.
        try {
            this.json = new JSONObject(originalJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public List<String> getSkus() {
        return Collections.singletonList(json.optString("productId"));
    }
}
