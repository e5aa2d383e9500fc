// Stand-in for the Google Mobile Ads SDK's InitializationStatus: no mediation adapters.
package com.google.android.gms.ads.initialization;

import java.util.HashMap;
import java.util.Map;

public class InitializationStatus {
    /** getAdapterStatusMap: always empty. */
    public Map<String, a_2> a() {
        return new HashMap<>();
    }
}
