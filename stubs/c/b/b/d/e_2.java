// Stand-in for the User Messaging Platform's UserMessagingPlatform entry point.
package c.b.b.d;

import android.content.Context;

public class e_2 {
    private static final b_2 consentInformation = new b_2();

    private e_2() {
    }

    /** getConsentInformation */
    public static b_2 a(Context context) {
        return consentInformation;
    }
}
