/*
 * Stand-in for the Twitter SDK's SearchService: tweets matching a query, from Twitter's API 1.1
 * search (max_id paging).
 */
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Api;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.models.Search;

/**
 * A plain class here, made anew per getSearchService call; the SDK's is a Retrofit interface.
 */
public class SearchService {

    private final TwitterApiClient mClient;

    public SearchService(TwitterApiClient client) {
        mClient = client;
    }

    public void tweets(String query, String geocode, String lang, String locale, String resultType, Integer count,
                       String until, Long sinceId, Long maxId, Boolean includeEntities, Callback<Search> callback) {
        Api.call(mClient.session(), "GET", "1.1/search/tweets.json", Api.params("q", query, "geocode", geocode,
                "lang", lang, "locale", locale, "result_type", resultType, "count", count, "until", until,
                "since_id", sinceId, "max_id", maxId, "include_entities", includeEntities), Search.class, callback);
    }
}
