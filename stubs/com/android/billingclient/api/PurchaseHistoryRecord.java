// Stand-in for Play Billing's PurchaseHistoryRecord: a plain holder.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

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

    /** getOriginalJson */
    public String a() {
        return originalJson;
    }

    /** getProducts */
    public List<String> b() {
        return new ArrayList<>(products);
    }

    /** getPurchaseTime */
    public long c() {
        return purchaseTime;
    }

    /** getPurchaseToken */
    public String d() {
        return purchaseToken;
    }

    /** getSignature */
    public String e() {
        return signature;
    }
}
