package com.galvimex.twitternetcolibv2.fragment;

import android.util.Log;

import com.galvimex.twitternetcolibv2.TwitterApiCallback;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Search;

/**
 * List of the tweets a search finds. Subclasses run one search page in load; a null maxId asks for
 * the newest tweets, which go on top.
 */
public abstract class BaseTwitterSearchListFragment extends BaseTwitterListFragment {

    protected abstract void load(final Long maxId, final Callback<Search> callback);

    @Override
    protected void loadMore(final Long oldestTweetId) {
        // Older pages stop once a page brought nothing new; a refresh always loads.
        if (oldestTweetId != null && !hasMore()) {
            mRefreshLayout.setRefreshing(false);
            return;
        }
        load(oldestTweetId, new TwitterApiCallback<Search>() {
            @Override
            public void success(Result<Search> result) {
                mRefreshLayout.setRefreshing(false);
                updateTweets(result.data.tweets, oldestTweetId == null);
            }

            @Override
            protected void retry(Callback<Search> callback) {
                load(oldestTweetId, callback);
            }

            @Override
            protected void fail(TwitterException e) {
                Log.e(getClass().getSimpleName(), "can't search tweets", e);
                mRefreshLayout.setRefreshing(false);
            }
        });
    }
}
