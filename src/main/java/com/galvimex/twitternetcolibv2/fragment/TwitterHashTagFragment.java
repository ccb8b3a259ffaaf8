/*
 * Searches tweets for a query and feeds the results into the list built by
 * BaseTwitterSearchListFragment. The query comes from the fragment arguments when created with
 * newInstance. When the fragment is inflated from a layout, it comes from the tw_search_query XML
 * attribute instead. Each load requests up to TwitterUtil.LIMIT results, going back from maxId.
 */
package com.galvimex.twitternetcolibv2.fragment;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;

import com.galvimex.twitternetcolibv2.R;
import com.galvimex.twitternetcolibv2.util.TwitterUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.models.Search;

public class TwitterHashTagFragment extends BaseTwitterSearchListFragment {
    public static final String EXTRA_HASHTAG = "extra_hashtag";

    public static TwitterHashTagFragment newInstance(String hashtag) {
        final Bundle args = new Bundle();
        args.putString(EXTRA_HASHTAG, hashtag);
        final TwitterHashTagFragment result = new TwitterHashTagFragment();
        result.setArguments(args);
        return result;
    }

    private String mSearchQuery;

    /**
     * Called when the fragment is declared in a layout; the attribute value read here is used only
     * when no arguments are set.
     */
    @Override
    public void onInflate(final Activity activity, final AttributeSet attrs, final Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        final TypedArray a = activity.obtainStyledAttributes(attrs, new int[]{R.attr.tw_search_query});
        mSearchQuery = a.getString(0);
        a.recycle();
    }

    @Override
    protected void load(final Long maxId, final Callback<Search> callback) {
        final String hashtag = getSearchQuery();
        TwitterCore.getInstance().getApiClient().getSearchService().tweets(hashtag, null, null, null, null, TwitterUtil.LIMIT, null, null, maxId, null, callback);
    }

    protected String getSearchQuery() {
        // Arguments take priority: if a Bundle is set but lacks EXTRA_HASHTAG, this returns null
        // rather than falling back to mSearchQuery.
        return getArguments() != null ? getArguments().getString(EXTRA_HASHTAG) : mSearchQuery;
    }
}
