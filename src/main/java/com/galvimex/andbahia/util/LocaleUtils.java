package com.galvimex.andbahia.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Helper class to get supported in application non default Locale
 */
public class LocaleUtils {

    /**
     * Get supported optional application language or default
     *
     * @return Differ from default one supported Locale or default (English)
     */
    public static String getSupportedLanguage() {
        String language = Locale.getDefault().getLanguage();

        // Only Portuguese is kept. Every other language maps to "en".
        if (!TextUtils.equals(language, "pt")) {
            language = Locale.ENGLISH.getLanguage();
        }

        return language;
    }
}
