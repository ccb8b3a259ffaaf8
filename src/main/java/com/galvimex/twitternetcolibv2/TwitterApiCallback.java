/*
 * Wraps a Twitter SDK callback with a recovery path. On a failure with error code 89 or 239 it
 * drops the app session, logs in as guest and hands itself to retry, and every other failure goes
 * to fail. Subclasses supply fail and retry, which do nothing by default.
 */
package com.galvimex.twitternetcolibv2;

import com.twitter.sdk.android.core.AppSession;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiException;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;

public abstract class TwitterApiCallback<T> extends Callback<T> {

    private static final int RETRY_COUNT = 3;

    private int mRetryCount = 0;

    @Override
    public final void failure(TwitterException e) {
        // The counter is read before it is incremented, and only when shouldRetryLoad is true.
        // Failures at counts 0, 1 and 2 may recover, and the fourth goes to fail. The count lives
        // on this instance, so it carries over when the same callback is passed to retry.
        if (shouldRetryLoad() && mRetryCount++ < RETRY_COUNT) {
            if (e instanceof TwitterApiException) {
                TwitterApiException apiException = (TwitterApiException) e;
                final int errorCode = apiException.getErrorCode();
                switch (errorCode) {
                    case 89:
                    case 239:
                        onSessionExpired(apiException);
                        return;
                }
            }
        }
        fail(e);
    }

    protected void fail(TwitterException e){

    }

    protected boolean shouldRetryLoad() {
        return true;
    }

    protected void onSessionExpired(TwitterApiException e) {
        TwitterCore.getInstance().getAppSessionManager().clearActiveSession();
        TwitterCore.getInstance().logInGuest(new Callback<AppSession>() {
            @Override
            public void success(Result<AppSession> result) {
                // Create and use Api Client
                TwitterCore.getInstance().getApiClient(result.data);
                retry(TwitterApiCallback.this);
            }

            @Override
            public void failure(TwitterException e) {
                fail(e);
            }
        });
    }

    protected void retry(Callback<T> callback) {

    }
}
