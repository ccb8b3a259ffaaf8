/*
 * Stand-in for the Twitter SDK's com.twitter.sdk.android.core.Session: a token the API accepts.
 */
package com.twitter.sdk.android.core;

public abstract class Session {

    private final String mToken;

    protected Session(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    /** The value of the Authorization header that calls made with this session send. */
    abstract String authorization();
}
