package com.talbeto.yoga;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps a runtime language override under "forceLanguageRuntime". An empty value means the system
 * language is followed.
 */
public class LocaleHelper {

    // list of languages
    public static final Map<String, String> languageNames = new HashMap<String, String>();

    static {
        // Each name is in its own language, for example "de" gives "Deutsch".
        // contextForLanguageName matches against these values.
        languageNames.put("en", (new Locale("en")).getDisplayLanguage(new Locale("en")));

        languageNames.put("ar", (new Locale("ar")).getDisplayLanguage(new Locale("ar")));

        languageNames.put("de", (new Locale("de")).getDisplayLanguage(new Locale("de")));

        languageNames.put("es", (new Locale("es")).getDisplayLanguage(new Locale("es")));

        languageNames.put("fr", (new Locale("fr")).getDisplayLanguage(new Locale("fr")));

        languageNames.put("it", (new Locale("it")).getDisplayLanguage(new Locale("it")));

        languageNames.put("ja", (new Locale("ja")).getDisplayLanguage(new Locale("ja")));

        languageNames.put("ko", (new Locale("ko")).getDisplayLanguage(new Locale("ko")));

        languageNames.put("pl", (new Locale("pl")).getDisplayLanguage(new Locale("pl")));

        languageNames.put("pt", (new Locale("pt")).getDisplayLanguage(new Locale("pt")));

        languageNames.put("ru", (new Locale("ru")).getDisplayLanguage(new Locale("ru")));

        languageNames.put("tr", (new Locale("tr")).getDisplayLanguage(new Locale("tr")));

        languageNames.put("zh", (new Locale("zh")).getDisplayLanguage(new Locale("zh")));
    }

    /**
     * Returns the current two-letter language code (e.g., "en", "es").
     */
    public static String getLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = configuration.getLocales();
            if (localeList.isEmpty()) {
                // An empty configuration list falls back to the system default list, so index 0
                // can be read.
                localeList = LocaleList.getDefault();
            }
            locale = localeList.get(0);
        } else {
            // Deprecated on API 24+, but still valid for older versions
            locale = configuration.locale;
        }
        return locale.getLanguage();
    }

    /**
     * Returns the display name of the current language in its native form.
     * For example, for "es" this could return "Español".
     */
    public static String getLanguageName(Context context) {
        String languStr = getLanguage(context);
        String language = languageNames.get(languStr);
        // Codes not in the map fall back to "English".
        if (language == null) {
            language = "English";
        }
        return language;
    }

    /**
     * Returns the language code saved in preferences, or an empty string if none.
     */
    public static String getForcedLanguage(Context context) {
        return SettingsStore.putOrGetString(context, "forceLanguageRuntime", "",
                false,"");
    }

    /**
     * Applies the saved language to the given context (if any) and returns
     * a possibly wrapped Context. Callers should use the returned Context.
     */
    public static Context applySavedLanguage(Context context) {
        String lang = getForcedLanguage(context);
        // Passes through setLanguage, so the saved value is written back unchanged.
        return setLanguage(context, lang);
    }

    /**
     * Saves the given language code to preferences and returns a Context
     * configured for that language.
     */
    public static Context setLanguage(Context context, String language) {
        // Storing an empty string clears the override. updateLocale then returns the context
        // untouched.
        SettingsStore.putOrGetString(context, "forceLanguageRuntime", "",
                true,language);
        return updateLocale(context, language);
    }

    /**
     * Returns a Context configured to the language whose display name
     * matches the provided languageName. If no match is found, returns the
     * original context.
     */
    public static Context contextForLanguageName(Context context, String languageName) {
        Context contextNew = context;
        for (Map.Entry<String, String> item : languageNames.entrySet()) {
            // Exact, case-sensitive match on the native name. With no match the preference is left
            // unchanged and the original context is returned.
            if (item.getValue().equals(languageName)) {
                contextNew = setLanguage(context, item.getKey());
                break;
            }
        }
        return contextNew;
    }

    private static Context updateLocale(Context context, String language) {
        if (!language.isEmpty()) {
            Locale locale = new Locale(language);
            // Also changes the JVM default locale, which affects Locale.getDefault() callers such
            // as the tab titles.
            Locale.setDefault(locale);
            Resources resources = context.getResources();
            // Works on a copy so the resources' own Configuration object is not modified.
            Configuration configuration = new Configuration(resources.getConfiguration());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
                // API 17 and later return a new context, and the passed context keeps its old
                // language. Callers must use the returned one.
                return context.createConfigurationContext(configuration);
            } else {
                configuration.locale = locale;
                // Older versions change the resources in place and return the same context.
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        return context;
    }
}
