/*
 * Stand-in for the Twitter SDK's com.twitter.sdk.android.core.TwitterApiClient: the services the
 * app calls, each calling Twitter's API with the client's session.
 */
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.FavoriteService;
import com.twitter.sdk.android.core.services.SearchService;
import com.twitter.sdk.android.core.services.StatusesService;

public class TwitterApiClient {

    private final Session mSession;

    TwitterApiClient(Session session) {
        mSession = session;
    }

    /** The session calls are made with: the client's own, or the active one at call time. */
    public Session session() {
        return mSession != null ? mSession : TwitterCore.getInstance().activeSession();
    }

    public StatusesService getStatusesService() {
        return new StatusesService(this);
    }

    public SearchService getSearchService() {
        return new SearchService(this);
    }

    public FavoriteService getFavoriteService() {
        return new FavoriteService(this);
    }
}
