// Stand-in for Play Billing's BillingClient: a store where this user has bought nothing. Product
// details and purchases to hand out come only from the test hooks below.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class c_2 {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;
    private static final int CLOSED = 3;

    private static final List<j> productDetailsForTest = new ArrayList<>();
    private static final Deque<Purchase> purchasesForTest = new ArrayDeque<>();

    private final n purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Tokens of the purchases this client has handed out; only these can be consumed or acknowledged. */
    private final Set<String> deliveredTokens = new HashSet<>();
    private int connectionState = DISCONNECTED;

    private c_2(n purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** Test hook: product details the store knows; details queries answer the matching ones. */
    public static synchronized void addProductDetailsForTest(j details) {
        productDetailsForTest.add(details);
    }

    /** Test hook: the next purchase flow ends with this purchase (OK) instead of USER_CANCELED. */
    public static synchronized void queuePurchaseForTest(Purchase purchase) {
        purchasesForTest.add(purchase);
    }

    /** Test hook: forget all product details and queued purchases. */
    public static synchronized void clearForTest() {
        productDetailsForTest.clear();
        purchasesForTest.clear();
    }

    /** newBuilder */
    public static a_2 f(Context context) {
        return new a_2();
    }

    /** startConnection: setup succeeds on the main looper. */
    public void j(e_2 listener) {
        connectionState = CONNECTING;
        mainHandler.post(() -> {
            if (connectionState != CONNECTING) return;
            connectionState = CONNECTED;
            listener.a(new g_2(OK, ""));
        });
    }

    /** getConnectionState */
    public int d() {
        return connectionState;
    }

    /** endConnection */
    public void c() {
        connectionState = CLOSED;
    }

    /** launchBillingFlow: the outcome reaches the purchases-updated listener on the main looper. */
    public g_2 e(Activity activity, f_2 params) {
        Purchase purchase;
        synchronized (c_2.class) {
            purchase = purchasesForTest.poll();
        }
        if (purchase == null) {
            mainHandler.post(() -> purchasesUpdatedListener.a(new g_2(USER_CANCELED, "User canceled."), null));
        } else {
            deliveredTokens.add(purchase.g());
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            mainHandler.post(() -> purchasesUpdatedListener.a(new g_2(OK, ""), purchases));
        }
        return new g_2(OK, "");
    }

    /** queryProductDetailsAsync: answers the test's details that match a requested id and type. */
    public void g(o params, k listener) {
        List<j> found = new ArrayList<>();
        synchronized (c_2.class) {
            for (o.b_2 product : params.products()) {
                for (j details : productDetailsForTest) {
                    if (details.b().equals(product.productId())
                            && details.productType().equals(product.productType())) {
                        found.add(details);
                    }
                }
            }
        }
        mainHandler.post(() -> listener.a(new g_2(OK, ""), found));
    }

    /** queryPurchaseHistoryAsync: nothing was ever bought. */
    public void h(p params, l listener) {
        mainHandler.post(() -> listener.a(new g_2(OK, ""), new ArrayList<>()));
    }

    /** queryPurchasesAsync: nothing is owned. */
    public void i(q params, m listener) {
        mainHandler.post(() -> listener.a(new g_2(OK, ""), new ArrayList<>()));
    }

    /** consumeAsync */
    public void b(h_2 params, i listener) {
        String token = params.purchaseToken();
        g_2 result = deliveredTokens.remove(token)
                ? new g_2(OK, "")
                : new g_2(ITEM_NOT_OWNED, "Item not owned.");
        mainHandler.post(() -> listener.a(result, token));
    }

    /** acknowledgePurchase */
    public void a(com.android.billingclient.api.a_2 params, b_2 listener) {
        g_2 result = deliveredTokens.contains(params.purchaseToken())
                ? new g_2(OK, "")
                : new g_2(ITEM_NOT_OWNED, "Item not owned.");
        mainHandler.post(() -> listener.a(result));
    }

    /** Builder */
    public static class a_2 {
        private n listener;

        /** enablePendingPurchases */
        public a_2 b() {
            return this;
        }

        /** setListener */
        public a_2 c(n listener) {
            this.listener = listener;
            return this;
        }

        /** build */
        public c_2 a() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new c_2(listener);
        }
    }
}
