// Stand-in for Play Billing's Purchase: a plain holder filled in by whoever builds it (tests).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    public @interface PurchaseState {
        /**
         * Only PURCHASED is defined here; Play Billing also defines PENDING and UNSPECIFIED_STATE.
         */
        int PURCHASED = 1;
    }

    private final String orderId;
    private final String packageName;
    private final List<String> products;
    private final long purchaseTime;
    private final int purchaseState;
    private final String purchaseToken;
    private final boolean acknowledged;
    private final String originalJson;
    private final String signature;

    /** originalJson is the signed data and signature its signature; the app checks them itself. */
    public Purchase(String orderId, String packageName, List<String> products, long purchaseTime,
                    int purchaseState, String purchaseToken, boolean acknowledged,
                    String originalJson, String signature) {
        // Fields are set one by one and not parsed from originalJson, unlike Play Billing's
        // Purchase, which reads them from that JSON.
        this.orderId = orderId;
        this.packageName = packageName;
        this.products = new ArrayList<>(products);
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getProducts() {
        return new ArrayList<>(products);
    }

    public int getPurchaseState() {
        return purchaseState;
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

    /** The same list as getProducts(). */
    public ArrayList<String> getSkus() {
        return new ArrayList<>(products);
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
