// Stand-in for Play Billing's Purchase: a plain holder filled in by whoever builds it (tests).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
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

    /** getOrderId */
    public String a() {
        return orderId;
    }

    /** getOriginalJson */
    public String b() {
        return originalJson;
    }

    /** getPackageName */
    public String c() {
        return packageName;
    }

    /** getProducts */
    public List<String> d() {
        return new ArrayList<>(products);
    }

    /** getPurchaseState */
    public int e() {
        return purchaseState;
    }

    /** getPurchaseTime */
    public long f() {
        return purchaseTime;
    }

    /** getPurchaseToken */
    public String g() {
        return purchaseToken;
    }

    /** getSignature */
    public String h() {
        return signature;
    }

    /** getProducts (the same list as d()) */
    public List<String> i() {
        return d();
    }

    /** isAcknowledged */
    public boolean j() {
        return acknowledged;
    }
}
