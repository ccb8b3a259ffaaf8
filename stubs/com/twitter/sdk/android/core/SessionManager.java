/*
 * Stand-in for the Twitter SDK's session managers: keeps the active session of one kind (the
 * signed-in account's, or the guest app session) in the app's preferences, as the SDK does, so it
 * lasts across starts of the app.
 */
package com.twitter.sdk.android.core;

import android.content.SharedPreferences;

public class SessionManager<T extends Session> {

    private final SharedPreferences mPrefs;
    private final String mKey;

    SessionManager(SharedPreferences prefs, String key) {
        mPrefs = prefs;
        mKey = key;
    }

    @SuppressWarnings("unchecked")
    public T getActiveSession() {
        final String token = mPrefs.getString(mKey, null);
        if (token == null) {
            return null;
        }
        if (mPrefs.contains(mKey + "_user_id")) {
            return (T) new TwitterSession(token, mPrefs.getLong(mKey + "_user_id", 0), mPrefs.getString(mKey + "_user_name", null));
        }
        return (T) new AppSession(token);
    }

    public void setActiveSession(T session) {
        final SharedPreferences.Editor editor = mPrefs.edit().putString(mKey, session.getToken());
        if (session instanceof TwitterSession) {
            editor.putLong(mKey + "_user_id", ((TwitterSession) session).getUserId())
                    .putString(mKey + "_user_name", ((TwitterSession) session).getUserName());
        }
        editor.apply();
    }

    public void clearActiveSession() {
        mPrefs.edit().remove(mKey).remove(mKey + "_user_id").remove(mKey + "_user_name").apply();
    }
}
