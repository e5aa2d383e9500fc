// Stand-in for the User Messaging Platform's ConsentDebugSettings: a plain holder.
package com.google.android.ump;

import android.content.Context;

/**
 * The Builder ignores its Context and nothing reads the stored geography, while UMP uses it to
 * simulate a region on test devices.
 */
public class ConsentDebugSettings {
    public @interface DebugGeography {
        int DEBUG_GEOGRAPHY_NOT_EEA = 2;
    }

    private final int debugGeography;

    private ConsentDebugSettings(int debugGeography) {
        this.debugGeography = debugGeography;
    }

    public static class Builder {
        private int debugGeography;

        public Builder(Context context) {
        }

        public Builder setDebugGeography(int geography) {
            debugGeography = geography;
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(debugGeography);
        }
    }
}
