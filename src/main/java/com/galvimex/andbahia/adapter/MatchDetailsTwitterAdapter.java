/*
 * Feeds a RecyclerView with tweets. Each row inflates one layout, and binding passes the tweet at
 * that position and the shared action-button handler into the row's tweet view. The adapter owns
 * its list: setTweets replaces the whole contents and updateTweet swaps one entry matched by id,
 * and both redraw the whole list.
 */
package com.galvimex.andbahia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andbahia.R;
import com.galvimex.twitternetcolibv2.view.CompactTweetViewWrapperView;
import com.galvimex.twitternetcolibv2.view.TwitterActionButtonHandler;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

public class MatchDetailsTwitterAdapter extends RecyclerView.Adapter<MatchDetailsTwitterAdapter.TwitterViewHolder> {

    private final TwitterActionButtonHandler mHandler;
    private List<Tweet> mTweets = new ArrayList<>();

    public MatchDetailsTwitterAdapter(final TwitterActionButtonHandler handler) {
        mHandler = handler;
    }

    @Override
    public TwitterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view;
        // The layout's root view must be a CompactTweetViewWrapperView, because TwitterViewHolder
        // casts itemView to that type; attachToRoot is false so that RecyclerView attaches the row
        // itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.twitter_list_item_tweet, parent, false);
        return new TwitterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TwitterViewHolder holder, final int position) {
        // The handler is set again on every bind, before the tweet, because recycled holders reach
        // this method more than once.
        holder.tweetView.setActionButtonHandler(mHandler);
        holder.tweetView.setTweet(mTweets.get(position));
    }

    @Override
    public int getItemCount() {
        return mTweets.size();
    }

    public void setTweets(final List<Tweet> tweets) {
        // The tweets are copied into the adapter's own list, so later changes to the caller's list
        // do not show here; passing null just empties the list.
        mTweets.clear();
        if (tweets != null) {
            mTweets.addAll(tweets);
        }
        notifyDataSetChanged();
    }

    public void updateTweet(final Tweet tweet) {
        for (int i = 0; i < getItemCount(); i++) {
            // Only the first tweet with a matching id is replaced; if no id matches, the list is
            // unchanged and no redraw is requested.
            if (mTweets.get(i).getId() == tweet.id) {
                mTweets.set(i, tweet);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Returns the adapter's live list rather than a copy, so edits made through it are not drawn
     * until the adapter is notified.
     */
    public List<Tweet> getTweets() {
        return mTweets;
    }

    public static class TwitterViewHolder extends RecyclerView.ViewHolder {
        public final CompactTweetViewWrapperView tweetView;

        public TwitterViewHolder(View itemView) {
            super(itemView);
            this.tweetView = (CompactTweetViewWrapperView) itemView;
        }
    }

}
