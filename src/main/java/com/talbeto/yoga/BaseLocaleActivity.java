/*
 * Wraps each activity's base context in the language saved by LocaleHelper, reapplies it on
 * configuration changes, and registers the created activity with MyApplication.
 */
package com.talbeto.yoga;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity class that applies the saved language at runtime.
 */
public abstract class BaseLocaleActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Android calls this before onCreate, so resources the activity loads afterwards resolve
        // in the saved language.
        super.attachBaseContext(LocaleHelper.applySavedLanguage(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapply the selected locale.
        LocaleHelper.applySavedLanguage(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApplication)this.getApplication()).setActivity(this);
    }
}
