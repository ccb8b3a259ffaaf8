/*
 * Stand-in for the Twitter SDK's com.twitter.sdk.android.core.TwitterSession: a signed-in account's
 * session (the sign-in stand-in TwitterLoginButton makes it).
 */
package com.twitter.sdk.android.core;

public class TwitterSession extends Session {

    private final long mUserId;
    private final String mUserName;

    public TwitterSession(String token, long userId, String userName) {
        super(token);
        mUserId = userId;
        mUserName = userName;
    }

    public long getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    @Override
    String authorization() {
        return "OAuth oauth_token=\"" + getToken() + "\"";
    }
}
