/*
 * Stand-in for the Twitter SDK's com.twitter.sdk.android.core.AppSession: the guest (app-only)
 * session, a bearer token from the API's oauth2/token.
 */
package com.twitter.sdk.android.core;

public class AppSession extends Session {

    public AppSession(String bearerToken) {
        super(bearerToken);
    }

    @Override
    String authorization() {
        return "Bearer " + getToken();
    }
}
