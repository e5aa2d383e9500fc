/*
 * Returns fixed app-wide values: support and social contact strings, the privacy policy location,
 * the app title, and three integer defaults (level 1, count 5, rest 30 seconds). Nothing is read
 * at run time, because each getter returns a literal.
 */
package com.talbeto.yoga.data;

public class AppSettings {

    //--------------------------------------------------------------------------
    // Setting fissi
    //--------------------------------------------------------------------------

    public static String getSupportEmail() {

        return "support@apphouse.example";
    }

    public static String getPrivacyPolicyUrl() {
        return "https://www.apphouse.example/privacy-policy.html";
    }

    public static String getFacebookUrl() {
        return "https://www.facebook.com/apphouse/";
    }

    public static String getTwitterUrl() {
        return "https://twitter.com/AppHouse";
    }

    public static String getAppTitle() {
        return "Yoga for Beginners";
    }

    public static int getDefaultLevel() {
        return 1;
    }

    public static int getMaxCount() {
        return 5;
    }

    public static int getRestSeconds() {
        return 30;
    }
}
