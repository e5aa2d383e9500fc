// Stand-in for Play Billing's PurchaseHistoryRecord: a plain holder.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Play Billing, which parses products, time and token from the JSON, fields here arrive
 * separately.
 */
public class PurchaseHistoryRecord {
    private final String originalJson;
    private final List<String> products;
    private final long purchaseTime;
    private final String purchaseToken;
    private final String signature;

    public PurchaseHistoryRecord(String originalJson, List<String> products, long purchaseTime,
                                 String purchaseToken, String signature) {
        this.originalJson = originalJson;
        this.products = new ArrayList<>(products);
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public List<String> getProducts() {
        return new ArrayList<>(products);
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return signature;
    }
}
