// Stand-in for Firebase Remote Config's settings: a plain holder.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private final long minimumFetchIntervalSeconds;
    private final long fetchTimeoutSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        minimumFetchIntervalSeconds = builder.minimumFetchIntervalSeconds;
        fetchTimeoutSeconds = builder.fetchTimeoutSeconds;
    }

    public static class Builder {
        private long minimumFetchIntervalSeconds = 12 * 60 * 60;
        private long fetchTimeoutSeconds = 60;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            // Negative seconds are stored as given here and in the timeout setter, whereas the
            // Firebase builder throws IllegalArgumentException for them.
            minimumFetchIntervalSeconds = seconds;
            return this;
        }

        public Builder setFetchTimeoutInSeconds(long seconds) {
            fetchTimeoutSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
