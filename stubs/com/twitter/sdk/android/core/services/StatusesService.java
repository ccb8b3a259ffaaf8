/*
 * Stand-in for the Twitter SDK's StatusesService: timelines, one tweet, retweet and unretweet, as
 * Twitter's API 1.1 answers them (max_id/since_id paging).
 */
package com.twitter.sdk.android.core.services;

import com.google.gson.reflect.TypeToken;
import com.twitter.sdk.android.core.Api;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

/**
 * A plain class here, built anew by each getStatusesService call, where the SDK declares an
 * interface that Retrofit implements.
 */
public class StatusesService {

    private static final java.lang.reflect.Type TWEETS = new TypeToken<List<Tweet>>() { }.getType();

    private final TwitterApiClient mClient;

    public StatusesService(TwitterApiClient client) {
        mClient = client;
    }

    public void userTimeline(Long userId, String screenName, Integer count, Long sinceId, Long maxId, Boolean trimUser,
                             Boolean excludeReplies, Boolean contributeDetails, Boolean includeRetweets,
                             Callback<List<Tweet>> callback) {
        // The session is picked at each call here, while the SDK's client keeps the session it was
        // made with.
        Api.call(mClient.session(), "GET", "1.1/statuses/user_timeline.json", Api.params("user_id", userId,
                "screen_name", screenName, "count", count, "since_id", sinceId, "max_id", maxId, "trim_user", trimUser,
                "exclude_replies", excludeReplies, "contributor_details", contributeDetails, "include_rts", includeRetweets),
                TWEETS, callback);
    }

    public void homeTimeline(Integer count, Long sinceId, Long maxId, Boolean trimUser, Boolean excludeReplies,
                             Boolean contributeDetails, Boolean includeEntities, Callback<List<Tweet>> callback) {
        Api.call(mClient.session(), "GET", "1.1/statuses/home_timeline.json", Api.params("count", count,
                "since_id", sinceId, "max_id", maxId, "trim_user", trimUser, "exclude_replies", excludeReplies,
                "contributor_details", contributeDetails, "include_entities", includeEntities), TWEETS, callback);
    }

    public void show(Long id, Callback<Tweet> callback) {
        Api.call(mClient.session(), "GET", "1.1/statuses/show.json", Api.params("id", id), Tweet.class, callback);
    }

    public void retweet(Long id, Boolean trimUser, Callback<Tweet> callback) {
        Api.call(mClient.session(), "POST", "1.1/statuses/retweet/" + id + ".json", Api.params("trim_user", trimUser),
                Tweet.class, callback);
    }

    public void unretweet(Long id, Boolean trimUser, Callback<Tweet> callback) {
        Api.call(mClient.session(), "POST", "1.1/statuses/unretweet/" + id + ".json", Api.params("trim_user", trimUser),
                Tweet.class, callback);
    }
}
