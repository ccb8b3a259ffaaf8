package com.galvimex.andpush.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Names this device to the push-alert services: a random UUID made on first use and kept in the
 * app's preferences, so every later registration and lookup uses the same one.
 */
public final class AlertHelper {

    private static final String PREFS = "andpush";
    private static final String KEY_UUID = "uuid";

    private AlertHelper() {
    }

    public static synchronized String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
