// Stand-in for the User Messaging Platform's ConsentInformation: the update always succeeds and the
// status is what a test has set (UNKNOWN, 0, by default).
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int REQUIRED = 2;
    }

    private static int consentStatus = ConsentStatus.UNKNOWN;

    ConsentInformation() {
    }

    /** Test hook: the consent status reported from now on (0 unknown, 1 not required, 2 required, 3 obtained). */
    public static synchronized void setConsentStatusForTest(int status) {
        consentStatus = status;
    }

    /** Calls the success listener on the main looper. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }

    public int getConsentStatus() {
        synchronized (ConsentInformation.class) {
            return consentStatus;
        }
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
