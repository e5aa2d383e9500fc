package com.talbeto.yoga;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Process lifecycle observer: when the app comes back to the foreground, the app-open ad is shown
 * if one is loaded.
 */
public class AppLifecycleListener implements DefaultLifecycleObserver {

    private final MyApplication application;

    public AppLifecycleListener(MyApplication application) {
        this.application = application;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        if (application.isAdLoaded()) {
            application.showAppOpenAd(new AdsManager.StarterAdCallback() {
                @Override
                public void onDismissed() {
                }

                @Override
                public void onFailed() {
                }
            });
        }
    }
}
