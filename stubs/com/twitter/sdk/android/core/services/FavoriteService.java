/*
 * Stand-in for the Twitter SDK's FavoriteService: favourite / unfavourite a tweet through Twitter's
 * API 1.1; the answer is the tweet in its new state.
 */
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Api;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.models.Tweet;

public class FavoriteService {

    private final TwitterApiClient mClient;

    public FavoriteService(TwitterApiClient client) {
        mClient = client;
    }

    public void create(Long id, Boolean includeEntities, Callback<Tweet> callback) {
        Api.call(mClient.session(), "POST", "1.1/favorites/create.json",
                Api.params("id", id, "include_entities", includeEntities), Tweet.class, callback);
    }

    public void destroy(Long id, Boolean includeEntities, Callback<Tweet> callback) {
        Api.call(mClient.session(), "POST", "1.1/favorites/destroy.json",
                Api.params("id", id, "include_entities", includeEntities), Tweet.class, callback);
    }
}
