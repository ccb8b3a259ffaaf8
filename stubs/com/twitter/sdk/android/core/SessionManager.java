/*
 * Stand-in for the Twitter SDK's session managers: keeps the active session of one kind (the
 * signed-in account's, or the guest app session) in the app's preferences, as the SDK does, so it
 * lasts across starts of the app.
 */
package com.twitter.sdk.android.core;

import android.content.SharedPreferences;

import java.util.function.Function;

public class SessionManager<T extends Session> {

    private final SharedPreferences mPrefs;
    private final String mKey;
    private final Function<String, T> mSession;

    SessionManager(SharedPreferences prefs, String key, Function<String, T> session) {
        mPrefs = prefs;
        mKey = key;
        mSession = session;
    }

    public T getActiveSession() {
        final String token = mPrefs.getString(mKey, null);
        return token == null ? null : mSession.apply(token);
    }

    public void setActiveSession(T session) {
        mPrefs.edit().putString(mKey, session.getToken()).apply();
    }

    public void clearActiveSession() {
        mPrefs.edit().remove(mKey).apply();
    }
}
