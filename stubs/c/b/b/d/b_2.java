// Stand-in for the User Messaging Platform's ConsentInformation: the update always succeeds and the
// status is what a test has set (UNKNOWN, 0, by default).
package c.b.b.d;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class b_2 {
    private static int consentStatus = 0;

    b_2() {
    }

    /** Test hook: the consent status reported from now on (0 unknown, 1 not required, 2 required, 3 obtained). */
    public static synchronized void setConsentStatusForTest(int status) {
        consentStatus = status;
    }

    /** requestConsentInfoUpdate: calls the success listener on the main looper. */
    public void a(Activity activity, c_2 params, b_3 onSuccess, a_2 onFailure) {
        new Handler(Looper.getMainLooper()).post(onSuccess::a);
    }

    /** getConsentStatus */
    public int b() {
        synchronized (b_2.class) {
            return consentStatus;
        }
    }

    /** OnConsentInfoUpdateSuccessListener */
    public interface b_3 {
        void a();
    }

    /** OnConsentInfoUpdateFailureListener */
    public interface a_2 {
        void a(d_2 error);
    }
}
