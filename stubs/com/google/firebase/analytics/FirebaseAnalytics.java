// Stand-in for Firebase Analytics: keeps the user properties and the collection flag it is given.
package com.google.firebase.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final Map<String, String> userProperties = new HashMap<>();
    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public synchronized void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    /**
     * A reader with no counterpart in Firebase Analytics, as is isCollectionEnabled below.
     */
    public synchronized String getUserProperty(String name) {
        return userProperties.get(name);
    }

    public synchronized boolean isCollectionEnabled() {
        return collectionEnabled;
    }
}
