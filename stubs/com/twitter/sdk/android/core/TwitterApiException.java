/*
 * Stand-in for the Twitter SDK's com.twitter.sdk.android.core.TwitterApiException: the API answered
 * with an error status; the error code is the first one of the body's "errors" list (89: invalid or
 * expired token).
 */
package com.twitter.sdk.android.core;

public class TwitterApiException extends TwitterException {

    private final int mErrorCode;

    public TwitterApiException(int statusCode, int errorCode, String message) {
        super("HTTP " + statusCode + ", error " + errorCode + ": " + message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
