/*
 * Stores the news text size as a float in the default SharedPreferences, reached through a static
 * context. setContext has to run before either accessor, because both build the preferences from
 * sContext.
 */
package com.galvimex.andbahia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Helper class to work with application preferences
 */
public class PrefUtils {
    public static final String PREF_NEWS_TEXT_SIZE = "pref_news_text_size";
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static void setTextSize(float textSize) {
        final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(sContext).edit();
        edit.putFloat(PREF_NEWS_TEXT_SIZE, textSize);
        edit.apply();
    }

    public static float getTextSize() {
        // Returns 16 when no size has been saved.
        return PreferenceManager.getDefaultSharedPreferences(sContext).getFloat(PREF_NEWS_TEXT_SIZE, 16f);
    }
}
