/*
 * Returns the language code of the first locale in the context's configuration. It falls back to
 * the JVM default locale when the context is null or its configuration lists no locales.
 */
package com.velravik.sdk.utils;

import android.content.Context;

import java.util.Locale;

public class LanguageUtil {
    private LanguageUtil() {
    }

    /** The language of the current configuration, e.g. "en" or "zh". */
    public static String getCurrentSystemLanguage(Context context) {
        Locale locale = null;
        if (context != null && context.getResources().getConfiguration().getLocales().size() > 0) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.getLanguage();
    }
}
