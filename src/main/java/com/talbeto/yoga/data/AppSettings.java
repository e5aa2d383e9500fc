package com.talbeto.yoga.data;

/**
 * Fixed values built into the app. Changing any of them needs a new build, since nothing is read
 * from storage.
 */
public class AppSettings {

    //--------------------------------------------------------------------------
    // Setting fissi
    //--------------------------------------------------------------------------

    public static String getSupportEmail() {

        String email = "support@apphouse.example";
        return email;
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
        String appTitle = "Yoga for Beginners";
        return appTitle;
    }

    public static int getDefaultLevel() {
        int level = 1;
        return level;
    }

    public static int getMaxCount() {
        int maxCount = 5;
        return maxCount;
    }

    /**
     * The value is in seconds, as the name and the 30 returned show.
     */
    public static int getRestSeconds() {
        int seconds = 30;
        return seconds;
    }
}
