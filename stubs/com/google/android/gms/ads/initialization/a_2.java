// Stand-in for the Google Mobile Ads SDK's AdapterStatus.
package com.google.android.gms.ads.initialization;

public interface a_2 {
    /** getDescription */
    String a();

    /** getLatency */
    int c();
}
