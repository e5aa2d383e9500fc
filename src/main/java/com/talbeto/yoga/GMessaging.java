package com.talbeto.yoga;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * The app's notification subscription through Firebase Messaging. The topic is subscribed only
 * with data consent 0 and while the user's "receiveNotifications" setting allows it.
 */
public class GMessaging {

    private static final String TOPIC = "com.talbeto.yoga";
    private static GMessaging instance;

    public GMessaging() {
        instance = this;
    }

    public static GMessaging getInstance() {
        return instance;
    }

    public void startMessaging(Context context, int consensoDati) {
        subscribe(context, consensoDati);
    }

    public void stopMessaging(Context context) {
        unsubscribe(context);
    }

    public void subscribe(Context context, int consensoDati) {
        if (consensoDati == 0 && SettingsStore.putOrGetBoolean(context, "receiveNotifications", true, false, true)) {
            FirebaseMessaging.getInstance().subscribeToTopic(TOPIC);
        }
    }

    public void unsubscribe(Context context) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(TOPIC);
    }
}
