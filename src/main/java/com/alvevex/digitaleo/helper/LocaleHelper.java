package com.alvevex.digitaleo.helper;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the chosen language in PreferenceHelpers and applies it to a context's configuration.
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        return setLocale(context, getLanguage(context));
    }

    public static Context onAttach(Context context, String defaultLanguage) {
        return setLocale(context, PreferenceHelpers.getLanguage(context, defaultLanguage, null));
    }

    public static String getLanguage(Context context) {
        return PreferenceHelpers.getLanguage(context);
    }

    /**
     * Stores the language and returns a context whose resources use it.
     */
    public static Context setLocale(Context context, String language) {
        PreferenceHelpers.setLanguage(context, language);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
