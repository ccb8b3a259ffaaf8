/*
 * Stand-in for the Twitter SDK's com.twitter.sdk.android.core.TwitterSession: a signed-in account's
 * session (the sign-in stand-in TwitterLoginButton makes it).
 */
package com.twitter.sdk.android.core;

public class TwitterSession extends Session {

    public TwitterSession(String token) {
        super(token);
    }

    @Override
    String authorization() {
        return "OAuth oauth_token=\"" + getToken() + "\"";
    }
}
