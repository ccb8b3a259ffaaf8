/*
 * Shows a user's Twitter timeline, 50 tweets per request, for a screen name taken from the
 * fragment arguments or, if there are none, from an XML attribute. loadData fetches the newest
 * page, and loadMore with a max id fetches older ones. Each result goes through mergeTweets, which
 * uses a shared id set to drop tweets already shown, and then replaces the adapter's list. Reply,
 * retweet and favorite buttons go through DefaultActionButtonHandler. It checks the user is logged
 * in, calls the Twitter API, and writes the returned tweet back into the adapter.
 */
package com.galvimex.andbahia.fragment.match;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.adapter.MatchDetailsTwitterAdapter;
import com.galvimex.twitternetcolibv2.TwitterApiCallback;
import com.galvimex.twitternetcolibv2.fragment.BaseTwitterFragment;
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

/**
 * Shows a user's timeline with paging. Tweets are de-duplicated by id across the loads of a view.
 */
public class MatchDetailsTwitterFragment extends BaseTwitterFragment {

    /**
     * Argument key for the screen name; getScreenName prefers it over the XML attribute.
     */
    public static final String EXTRA_SCREEN_NAME = "extra_screen_name";

    private String mScreenName;

    /**
     * Starts true for each view and changes only on page loads that append (renewList false).
     * Once it is false, loadMore sends no more page requests; a load of the newest tweets is
     * still sent.
     */
    private boolean mHasMore = true;
    private ViewSwitcher mSwitcher;
    private RecyclerView mRecyclerView;

    public static MatchDetailsTwitterFragment newInstance(String screenName) {
        final Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SCREEN_NAME, screenName);
        final MatchDetailsTwitterFragment fragment = new MatchDetailsTwitterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Ids of every tweet added to the list. They are cleared when a new view gets an empty
     * adapter, so a tweet shown in the list is never added to it again.
     */
    private Set<Long> mTweetIds = new HashSet<>();

    private MatchDetailsTwitterAdapter mRecyclerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match_details_twitter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mRecyclerAdapter = new MatchDetailsTwitterAdapter(new DefaultActionButtonHandler());
        // The ids are cleared together with the new adapter so the two stay in step; stale ids
        // would make every reloaded tweet count as a duplicate and leave the new list empty.
        mTweetIds.clear();
        mHasMore = true;
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mSwitcher = (ViewSwitcher) view.findViewById(R.id.content_switcher);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected final void loadData() {
        // A null max id means a head load: the newest tweets, merged with renewList true.
        loadMore(null);
    }

    protected final void updateTweets(List<Tweet> tweets, boolean renewList) {
        // A new list is built and handed to the adapter instead of editing the adapter's current
        // list in place.
        final List<Tweet> newTweets = new ArrayList<>();
        final boolean hasNewTweets = mergeTweets(newTweets, mRecyclerAdapter.getTweets(), tweets, renewList);
        if (!renewList) {
            // A page of older tweets that adds nothing unseen, for example 50 tweets all already
            // in mTweetIds, ends paging.
            mHasMore = hasNewTweets;
        }
        mRecyclerAdapter.setTweets(newTweets);
    }

    protected boolean hasMore() {
        return mHasMore;
    }

    protected void loadMore(final Long maxId) {
        // When there is no older page to load, no page request is sent, but the content view is
        // still shown.
        if (maxId == null || hasMore()) {
            load(maxId, new TwitterApiCallback<List<Tweet>>() {
                @Override
                public void success(Result<List<Tweet>> result) {
                    // Success and failure both switch to the content view, so loading never stays
                    // on the first child.
                    mSwitcher.setDisplayedChild(1);
                    // A head load (maxId null) puts tweets on top; a page load appends them at the
                    // bottom.
                    updateTweets(result.data, maxId == null);
                }

                @Override
                protected void retry(Callback<List<Tweet>> callback) {
                    // A retry repeats the request with the same maxId, so it asks for the same
                    // page.
                    load(maxId, callback);
                }

                @Override
                protected void fail(TwitterException twitterException) {
                    Log.e(getClass().getSimpleName(), "can't load tweets", twitterException);
                    mSwitcher.setDisplayedChild(1);
                }
            });
        } else {
            mSwitcher.setDisplayedChild(1);
        }
    }

    /**
     * Returns whether at least one unseen tweet was added. Ids are recorded as they are added, so
     * a tweet repeated within one batch is also added only once.
     */
    private boolean mergeTweets(List<Tweet> outList, List<Tweet> oldTweets, List<Tweet> newTweets, boolean atHead) {
        outList.addAll(oldTweets);
        boolean addedNewTweets = false;
        if (atHead) {
            // Head tweets are walked from last to first and each is inserted at index 0, which
            // keeps their order. For old [C] and new [A, B]: B goes first, giving [B, C], and then
            // A, giving [A, B, C].
            for (int i = newTweets.size() - 1; i >= 0; i--) {
                final Tweet tweet = newTweets.get(i);
                if (!mTweetIds.contains(tweet.id)) {
                    mTweetIds.add(tweet.id);
                    outList.add(0, tweet);
                    addedNewTweets = true;
                }
            }
        } else {
            for (Tweet tweet : newTweets) {
                if (!mTweetIds.contains(tweet.id)) {
                    mTweetIds.add(tweet.id);
                    outList.add(tweet);
                    addedNewTweets = true;
                }
            }
        }
        return addedNewTweets;
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        // Used when the fragment is declared in XML; the screen name is read from the
        // tw_screen_name attribute.
        final TypedArray a = activity.obtainStyledAttributes(attrs, new int[] {R.attr.tw_screen_name});
        mScreenName = a.getString(0);
        // The TypedArray must be recycled once the value has been read.
        a.recycle();
    }

    protected void load(Long maxId, Callback<List<Tweet>> callback) {
        final String screenName = getScreenName();
        // Requests up to 50 tweets for the screen name, passing maxId as Twitter's inclusive
        // max_id. A page can therefore repeat its boundary tweet, and mergeTweets' id check drops
        // it.
        TwitterCore.getInstance().getApiClient().getStatusesService()
                .userTimeline(null, screenName, 50, null, maxId, null, true, null, null, callback);

    }

    protected String getScreenName() {
        // Arguments win whenever present, even if they hold no screen name, in which case this
        // returns null.
        return getArguments() != null ? getArguments().getString(EXTRA_SCREEN_NAME) : mScreenName;
    }

    /**
     * Every action first passes checkLogin; without a session it shows a dialog and does nothing
     * else.
     */
    private class DefaultActionButtonHandler implements TwitterActionButtonHandler {

        @Override
        public void onAnswer(Tweet tweet) {
            if (checkLogin()) {
                final TweetComposer.Builder builder = new TweetComposer.Builder(getActivity())
                        .text("@" + tweet.user.screenName + " ");
                builder.show();
            }
        }

        @Override
        public void onRetweet(Tweet tweet) {
            if (checkLogin()) {
                // The tweet's current retweeted flag picks the call, so the button toggles the
                // state.
                if (tweet.retweeted) {
                    TwitterCore.getInstance().getApiClient().getStatusesService()
                            .unretweet(tweet.id, false, new RetweetResultCallback(tweet));
                } else {
                    TwitterCore.getInstance().getApiClient().getStatusesService()
                            .retweet(tweet.id, false, new RetweetResultCallback(tweet));
                }
            }
        }

        private class RetweetResultCallback extends Callback<Tweet> {

            private final Tweet mOriginalTweet;

            RetweetResultCallback(Tweet originalTweet) {
                mOriginalTweet = originalTweet;
            }

            @Override
            public void success(Result<Tweet> result) {
                // A retweet response carries the original as retweetedStatus, and that is used
                // directly. Otherwise the original is fetched again by id so the adapter gets its
                // current flags and counts.
                if (result.data.retweetedStatus != null) {
                    mRecyclerAdapter.updateTweet(result.data.retweetedStatus);
                } else {
                    TweetUtils.loadTweet(mOriginalTweet.id, new Callback<Tweet>() {
                        @Override
                        public void success(Result<Tweet> result) {
                            mRecyclerAdapter.updateTweet(result.data);
                        }

                        @Override
                        public void failure(TwitterException exception) {
                            Log.e("TwitterUtil", "Can't load tweet", exception);
                        }
                    });
                }
            }

            @Override
            public void failure(TwitterException exception) {
                // On failure only a log entry is written; the adapter keeps the tweet as it was.
                Log.e("TwitterUtil", "Can't perform action", exception);
            }
        }

        @Override
        public void onFavorite(Tweet tweet) {
            if (checkLogin()) {
                // Same toggle as retweet, using the favorited flag; both directions share
                // mCallBack.
                if (tweet.favorited) {
                    TwitterCore.getInstance().getApiClient().getFavoriteService().destroy(tweet.id, true, mCallBack);
                } else {
                    TwitterCore.getInstance().getApiClient().getFavoriteService().create(tweet.id, true, mCallBack);
                }
            }
        }

        /**
         * The favorite service returns the affected tweet itself, which replaces the copy in the
         * adapter.
         */
        private Callback<Tweet> mCallBack = new Callback<Tweet>() {
            @Override
            public void success(Result<Tweet> result) {
                mRecyclerAdapter.updateTweet(result.data);
            }

            @Override
            public void failure(TwitterException exception) {
                Log.e("TwitterUtil", "Can't perform action", exception);
            }
        };

        private boolean checkLogin() {
            // Returns false at once while the dialog is open, so the tapped action is not carried
            // out even if the user then logs in. OK triggers the base fragment's login button.
            if (!TwitterUtil.isLogin()) {
                new AlertDialog.Builder(getActivity())
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mLoginButton.performClick();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .setMessage(R.string.tw_auth_required_message)
                        .setTitle(R.string.tw_auth_required_title)
                        .show();
                return false;
            }
            return true;
        }
    }
}
