/*
 * Stand-in for the Twitter SDK's com.twitter.sdk.android.core.TwitterCore: the sessions (kept in
 * the running app's preferences), the guest login that gets an app session from the API's
 * oauth2/token, the sign-in of the one local account (for the sign-in stand-in TwitterLoginButton)
 * and the API client.
 */
package com.twitter.sdk.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.JsonParser;

import java.io.IOException;

public class TwitterCore {

    private static TwitterCore sInstance;

    private final Context mContext;
    private final SessionManager<TwitterSession> mSessionManager;
    private final SessionManager<AppSession> mAppSessionManager;

    private TwitterCore(Context context) {
        mContext = context;
        final SharedPreferences prefs = context.getSharedPreferences("twitter_sessions", Context.MODE_PRIVATE);
        mSessionManager = new SessionManager<>(prefs, "user_session", TwitterSession::new);
        mAppSessionManager = new SessionManager<>(prefs, "app_session", AppSession::new);
    }

    /** The instance of the running app (the app itself never sets one up). */
    public static synchronized TwitterCore getInstance() {
        final Context application;
        try {
            application = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new TwitterCore(application);
        }
        return sInstance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return mSessionManager;
    }

    public SessionManager<AppSession> getAppSessionManager() {
        return mAppSessionManager;
    }

    /** Client that calls with the signed-in account's session, else the app session. */
    public TwitterApiClient getApiClient() {
        return new TwitterApiClient(null);
    }

    public TwitterApiClient getApiClient(Session session) {
        return new TwitterApiClient(session);
    }

    Session activeSession() {
        final Session session = mSessionManager.getActiveSession();
        return session != null ? session : mAppSessionManager.getActiveSession();
    }

    public void logInGuest(final Callback<AppSession> callback) {
        Api.run(new Api.Work<AppSession>() {
            @Override
            public AppSession run() throws IOException {
                final String body = Api.fetch(null, "POST", "oauth2/token", Api.params("grant_type", "client_credentials"));
                final AppSession session = new AppSession(JsonParser.parseString(body).getAsJsonObject().get("access_token").getAsString());
                mAppSessionManager.setActiveSession(session);
                return session;
            }
        }, callback);
    }

    /** Signs in the API's one local account (no credentials: a plain sign-in stand-in). */
    public void logInLocalAccount(final Callback<TwitterSession> callback) {
        Api.run(new Api.Work<TwitterSession>() {
            @Override
            public TwitterSession run() throws IOException {
                final Uri answer = Uri.parse("?" + Api.fetch(null, "POST", "oauth/access_token", Api.params("x_auth_mode", "client_auth")));
                final TwitterSession session = new TwitterSession(answer.getQueryParameter("oauth_token"));
                mSessionManager.setActiveSession(session);
                return session;
            }
        }, callback);
    }
}
