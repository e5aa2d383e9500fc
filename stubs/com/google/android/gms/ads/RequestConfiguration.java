// Stand-in for the Google Mobile Ads SDK's RequestConfiguration: a plain holder of test device ids.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration {
    private final List<String> testDeviceIds;

    RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = new ArrayList<>(testDeviceIds);
    }

    /** toBuilder */
    public a_2 e() {
        return new a_2().e(testDeviceIds);
    }

    /** Builder */
    public static class a_2 {
        private final List<String> testDeviceIds = new ArrayList<>();

        /** setTestDeviceIds */
        public a_2 e(List<String> ids) {
            testDeviceIds.clear();
            testDeviceIds.addAll(ids);
            return this;
        }

        /** build */
        public RequestConfiguration a() {
            return new RequestConfiguration(testDeviceIds);
        }
    }
}
