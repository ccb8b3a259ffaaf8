/*
 * Shows tweets in a swipe-to-refresh list and leaves fetching to subclasses through loadMore. A
 * pull to refresh, an auto-refresh or the first load passes null to loadMore. Scrolling near the
 * end of the list passes the id of the last row instead. Subclasses hand their results to
 * updateTweets, which merges them into the adapter's list and drops any id already kept in
 * mTweetIds. DefaultActionButtonHandler handles reply, retweet and favorite on a row: it checks
 * login first, then writes the tweet returned by the server back into the adapter.
 */
package com.galvimex.twitternetcolibv2.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galvimex.twitternetcolibv2.R;
import com.galvimex.twitternetcolibv2.adapter.BaseTwitterAdapter;
import com.galvimex.twitternetcolibv2.util.TwitterUtil;
import com.galvimex.twitternetcolibv2.view.TwitterActionButtonHandler;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.twitter.sdk.android.tweetui.TweetUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseTwitterListFragment extends BaseTwitterFragment {

    protected SwipeRefreshLayout mRefreshLayout;
    protected ListView mList;

    private BaseTwitterAdapter mAdapter;
    /**
     * Starts true and changes only when a page is appended (addToHead false): it becomes false
     * when that page added no unseen tweet.
     */
    private boolean mHasMore = true;
    /**
     * Ids of every tweet merged so far; mergeTweets checks and fills it so overlapping pages add
     * no duplicate rows.
     */
    private Set<Long> mTweetIds = new HashSet<>();
    /**
     * Reads colorAccent from the activity theme, falling back to black; the finally block recycles
     * the TypedArray even if getColor throws.
     */
    private int getAccentColor() {
        final TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.colorAccent});
        try {
            return a.getColor(0, Color.BLACK);
        } finally {
            a.recycle();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.twitter_fragment_twitter_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mAdapter = new BaseTwitterAdapter(getActivity(), new DefaultActionButtonHandler());
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.tw_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getAccentColor());
        // Deferred with post so the spinner is switched on after the layout has been laid out,
        // marking the initial load as running.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMore(null);
            }
        });
        mList = (ListView) view.findViewById(R.id.tw_list);
        mList.setAdapter(mAdapter);
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {

            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // load older tweets when the list is scrolled close to its end
                if (totalItemCount > 0 && !mRefreshLayout.isRefreshing() && firstVisibleItem + 10 >= totalItemCount) {
                    // onScroll fires repeatedly, so the isRefreshing check above keeps one load at
                    // a time; with 50 rows and the first visible at 40, 40 + 10 >= 50 starts a
                    // load keyed by the id of row 49.
                    if (TwitterUtil.hasActiveSession()) {
                        mRefreshLayout.setRefreshing(true);
                        loadMore(mList.getItemIdAtPosition(totalItemCount - 1));
                    }
                }
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    protected abstract void loadMore(final Long oldestTweetId);

    /**
     * Does nothing while a load is already running or when there is no active session.
     */
    @Override
    protected void onAutoRefresh() {
        if (!mRefreshLayout.isRefreshing() && TwitterUtil.hasActiveSession()) {
            mRefreshLayout.setRefreshing(true);
            loadMore(null);
        }
    }

    @Override
    protected final void loadData() {
        loadMore(null);
    }

    /**
     * Builds a fresh list from the adapter's current tweets plus the unseen new ones and replaces
     * the adapter data; only appends of older tweets update mHasMore.
     */
    protected final void updateTweets(List<Tweet> tweets, boolean addToHead) {
        List<Tweet> data = new ArrayList<>();
        final boolean hasNewsTweets = mergeTweets(data, mAdapter.getTweets(), tweets, addToHead);
        if (!addToHead) {
            mHasMore = hasNewsTweets;
        }
        mAdapter.setTweets(data);
    }

    protected boolean hasMore() {
        return mHasMore;
    }

    /**
     * Copies oldTweets into dest, then adds each new tweet whose id is unseen and records that id.
     * For head inserts it walks newTweets backwards, putting each at index 0, so [A, B, C] ends up
     * as A, B, C ahead of the old rows. Returns true if at least one tweet was added.
     */
    private boolean mergeTweets(List<Tweet> dest, List<Tweet> oldTweets, List<Tweet> newTweets, boolean addToHead) {
        dest.addAll(oldTweets);
        boolean result = false;
        if (addToHead) {
            for (int i = newTweets.size() - 1; i >= 0; i--) {
                final Tweet tweet = newTweets.get(i);
                if (!mTweetIds.contains(tweet.id)) {
                    mTweetIds.add(tweet.id);
                    dest.add(0, tweet);
                    result = true;
                }
            }
        } else {
            for (final Tweet tweet : newTweets) {
                if (!mTweetIds.contains(tweet.id)) {
                    mTweetIds.add(tweet.id);
                    dest.add(tweet);
                    result = true;
                }
            }
        }
        return result;
    }

    private class DefaultActionButtonHandler implements TwitterActionButtonHandler {
        /**
         * Shared by favorite create and destroy; on success the returned tweet replaces its row in
         * the adapter.
         */
        private Callback<Tweet> mCallBack = new Callback<Tweet>() {

            @Override
            public void success(final Result<Tweet> result) {
                mAdapter.updateTweet(result.data);
            }

            @Override
            public void failure(final TwitterException exception) {
                Log.e("TwitterUtil", "Can't perform action", exception);
            }
        };

        /**
         * Returns false when not logged in and shows a cancelable dialog whose OK button clicks
         * the inherited mLoginButton; the caller's action is then skipped.
         */
        private boolean checkLogin() {
            boolean result = true;
            if (!TwitterUtil.isLogin()) {
                result = false;
                new AlertDialog.Builder(getActivity()).setCancelable(true).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        mLoginButton.performClick();
                    }
                }).setNegativeButton(android.R.string.cancel, null).setMessage(R.string.tw_auth_required_message).setTitle(R.string.tw_auth_required_title).show();
            }
            return result;
        }

        @Override
        public void onAnswer(final Tweet tweet) {
            if (checkLogin()) {
                // Opens the composer prefilled with "@" plus the author's screen name and a space.
                new TweetComposer.Builder(getActivity()).text("@" + tweet.user.screenName + " ").show();
            }
        }

        @Override
        public void onRetweet(final Tweet tweet) {
            if (checkLogin()) {
                // Toggles based on the tweet's current retweeted flag: unretweet if set, retweet
                // otherwise.
                if (tweet.retweeted) {
                    TwitterCore.getInstance().getApiClient().getStatusesService().unretweet(tweet.id, false, new RetweetResultCallback(tweet));
                } else {
                    TwitterCore.getInstance().getApiClient().getStatusesService().retweet(tweet.id, false, new RetweetResultCallback(tweet));
                }
            }
        }

        @Override
        public void onFavorite(final Tweet tweet) {
            if (checkLogin()) {
                if (tweet.favorited) {
                    TwitterCore.getInstance().getApiClient().getFavoriteService().destroy(tweet.id, true, mCallBack);
                } else {
                    TwitterCore.getInstance().getApiClient().getFavoriteService().create(tweet.id, true, mCallBack);
                }
            }
        }

        /**
         * Keeps the tweet that was acted on so it can be reloaded by id when the response does not
         * carry the retweeted status.
         */
        private class RetweetResultCallback extends Callback<Tweet> {
            private final Tweet mOriginalTweet;

            RetweetResultCallback(Tweet originalTweet) {
                mOriginalTweet = originalTweet;
            }

            @Override
            public void success(final Result<Tweet> result) {
                // A response with retweetedStatus carries the acted-on tweet with its new state,
                // so it updates the row directly; otherwise the tweet is fetched again by the
                // original id.
                if (result.data.retweetedStatus != null) {
                    mAdapter.updateTweet(result.data.retweetedStatus);
                } else {
                    final long id = mOriginalTweet.id;
                    TweetUtils.loadTweet(id, new Callback<Tweet>() {
                        @Override
                        public void success(final Result<Tweet> result) {
                            mAdapter.updateTweet(result.data);
                        }

                        @Override
                        public void failure(final TwitterException exception) {
                            Log.e("TwitterUtil", "Can't load tweet", exception);
                        }
                    });
                }
            }

            @Override
            public void failure(final TwitterException exception) {
                Log.e("TwitterUtil", "Can't perform action", exception);
            }
        }
    }
}
