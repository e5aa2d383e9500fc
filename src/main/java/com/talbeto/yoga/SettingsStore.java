/*
 * Reads and writes single values in the private "MyAppSettings" shared preferences, with one
 * method per value type. Each call reopens the file into the static preferences field. It writes
 * the value with a synchronous commit only when put is true, then reads the key back. So a write
 * call returns what was just stored, and a read call returns the stored value or the given
 * default.
 */
package com.talbeto.yoga;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore{
   
    public static SharedPreferences preferences;
    public final static Boolean FALSE_VALUE = false;
    final static Boolean DEFAULT_BOOL = FALSE_VALUE;
    /**
     * DEFAULT_FLAG resolves through DEFAULT_BOOL to FALSE_VALUE, so all three hold false.
     */
    public final static Boolean DEFAULT_FLAG = DEFAULT_BOOL;

    final static Boolean TRUE_VALUE = true;
 
    /**
     * put is unboxed by the if, so it must not be null. With put false the value argument is
     * ignored, e.g. reading a key that was never set returns defaults.
     */
    public static Boolean putOrGetBoolean(Context ctx, String key, Boolean defaults, Boolean put, Boolean value) {
        preferences = ctx.getSharedPreferences("MyAppSettings", Context.MODE_PRIVATE);
        if (put) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
        return preferences.getBoolean(key, defaults);
    }

    public static int putOrGetInt(Context ctx, String key, int defaults, Boolean put, int value) {
        preferences = ctx.getSharedPreferences("MyAppSettings", Context.MODE_PRIVATE);
        if (put) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.commit();
        }
        return preferences.getInt(key, defaults);
    }

    public static String putOrGetString(Context ctx, String key, String defaults, Boolean put, String value) {
        preferences = ctx.getSharedPreferences("MyAppSettings", Context.MODE_PRIVATE);
        if (put) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
        return preferences.getString(key, defaults);
    }
}
