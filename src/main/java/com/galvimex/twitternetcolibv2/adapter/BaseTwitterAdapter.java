/*
 * Adapts an in-memory list of tweets for a list view. setTweets replaces the whole list,
 * updateTweet swaps one entry matched by tweet id, and getView binds each entry into a possibly
 * recycled row. Both mutators call notifyDataSetChanged so the view redraws.
 */
package com.galvimex.twitternetcolibv2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvimex.twitternetcolibv2.R;
import com.galvimex.twitternetcolibv2.view.CompactTweetViewWrapperView;
import com.galvimex.twitternetcolibv2.view.TwitterActionButtonHandler;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

public class BaseTwitterAdapter extends BaseAdapter {

    private final Context mContext;

    private TwitterActionButtonHandler mHandler;

    private List<Tweet> mTweets = new ArrayList<>();

    public BaseTwitterAdapter(Context context, TwitterActionButtonHandler buttonHandler) {
        mContext = context;
        mHandler = buttonHandler;
    }

    @Override
    public int getCount() {
        return mTweets.size();
    }

    @Override
    public Tweet getItem(int position) {
        return mTweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The tweet id doubles as the item id, which is what updateTweet matches on.
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CompactTweetViewWrapperView view;
        // The button handler is attached only when a row is first inflated, and recycled rows keep
        // it. This works because no method here replaces mHandler.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.twitter_list_item_tweet, parent, false);
            view = (CompactTweetViewWrapperView) convertView;
            view.setActionButtonHandler(mHandler);
        } else {
            view = (CompactTweetViewWrapperView) convertView;
        }

        view.setTweet(getItem(position));
        return convertView;
    }

    /**
     * Returns the live list, not a copy, so callers that change it must call notifyDataSetChanged
     * themselves.
     */
    public List<Tweet> getTweets() {
        return mTweets;
    }

    public void setTweets(List<Tweet> tweets) {
        // The caller's elements are copied into the adapter's own list, so later changes to the
        // passed list do not reach the adapter. Passing null just empties it.
        mTweets.clear();
        if (tweets != null) {
            mTweets.addAll(tweets);
        }
        notifyDataSetChanged();
    }

    public void updateTweet(Tweet tweet) {
        // Only the first tweet with a matching id is replaced. With no match nothing changes and
        // no redraw is requested.
        for (int i = 0; i < getCount(); i++) {
            if (getItemId(i) == tweet.id) {
                mTweets.set(i, tweet);
                notifyDataSetChanged();
                break;
            }
        }
    }
}
