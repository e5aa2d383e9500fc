/*
 * Keeps one shared instance holding three difficulty coefficients and a starter-ads count, with
 * the defaults 1, 2, 3 and 0. refresh() starts an asynchronous Firebase Remote Config
 * fetch-and-activate, and its completion listener overwrites the fields, so getStarterAds()
 * returns the default until that listener has run successfully.
 */
package com.talbeto.yoga;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class DifficultyConfig {

    private static DifficultyConfig instance;
    private int easyCoeff, normalCoeff, hardCoeff;
    private int starterAds;

    private DifficultyConfig() {
        easyCoeff = 1;
        normalCoeff = 2;
        hardCoeff = 3;
        starterAds=0;
        // The constructor sets the shared reference itself, so the assignment in getInstance
        // stores the same object again.
        instance = this;
    }

    public static DifficultyConfig getInstance() {
        if (instance == null) {
            instance = new DifficultyConfig();
        }
        return instance;
    }

    private void fetchRemoteConfig() {
        final FirebaseRemoteConfig remoteConfig= FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder firebaseRemoteConfigSettings = new FirebaseRemoteConfigSettings.Builder();
        // Within an hour of the last fetch, fetchAndActivate reuses cached values instead of
        // contacting the server; a fetch that takes longer than 2 seconds fails and goes to the
        // error branch.
        firebaseRemoteConfigSettings.setMinimumFetchIntervalInSeconds(3600L);
        firebaseRemoteConfigSettings.setFetchTimeoutInSeconds(2L);
        remoteConfig.setConfigSettingsAsync(firebaseRemoteConfigSettings.build());
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {

            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    boolean changeUpdated = task.getResult();
                    Log.i("com.talbeto.yoga.diff", "FCM parametri difficulties in remote config update: " + changeUpdated);
                    // On success the coefficients take the config values as they are, with no
                    // range check, and the long-to-int cast keeps only the low 32 bits.
                    easyCoeff = (int) remoteConfig.getLong("coeff_diff_facile");
                    normalCoeff = (int) remoteConfig.getLong("coeff_diff_normale");
                    hardCoeff = (int) remoteConfig.getLong("coeff_diff_difficile");
                    int starterValue = (int) remoteConfig.getLong("starterAdAvvii");
                    // Only a positive value replaces starterAds, so a remote 0 or negative value
                    // keeps the current one, such as the default 0.
                    if(starterValue>0)
                        starterAds=starterValue;
                    Log.i("com.talbeto.yoga.diff", "FCM parametri letti: " + easyCoeff+"/"+normalCoeff+"/"+hardCoeff);
                } else {
                    Log.e("com.talbeto.yoga.diff", "FCM config fetch in errore");
                    Log.i("com.talbeto.yoga.diff", "FCM parametri default: " + easyCoeff+"/"+normalCoeff+"/"+hardCoeff);
                }
            }
        });
    }
    public void refresh(){
         fetchRemoteConfig();
    }
    public int getStarterAds() {
        return starterAds;
    }
}
