package com.galvimex.twitternetcolibv2.fragment;

import android.util.Log;

import com.galvimex.twitternetcolibv2.TwitterApiCallback;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

/**
 * List of a timeline's tweets. Subclasses fetch one page in load; a null maxId asks for the newest
 * tweets, which go on top.
 */
public abstract class BaseTwitterTimelineListFragment extends BaseTwitterListFragment {

    protected abstract void load(final Long maxId, final Callback<List<Tweet>> callback);

    @Override
    protected void loadMore(final Long oldestTweetId) {
        // Older pages stop once a page brought nothing new; a refresh always loads.
        if (oldestTweetId != null && !hasMore()) {
            mRefreshLayout.setRefreshing(false);
            return;
        }
        load(oldestTweetId, new TwitterApiCallback<List<Tweet>>() {
            @Override
            public void success(Result<List<Tweet>> result) {
                mRefreshLayout.setRefreshing(false);
                updateTweets(result.data, oldestTweetId == null);
            }

            @Override
            protected void retry(Callback<List<Tweet>> callback) {
                load(oldestTweetId, callback);
            }

            @Override
            protected void fail(TwitterException e) {
                Log.e(getClass().getSimpleName(), "can't load tweets", e);
                mRefreshLayout.setRefreshing(false);
            }
        });
    }
}
