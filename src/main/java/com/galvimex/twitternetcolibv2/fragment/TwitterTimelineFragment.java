/*
 * Loads one user's timeline by screen name in pages of TwitterUtil.LIMIT, going back from maxId.
 * The name comes from the fragment arguments when created with newInstance. When the fragment is
 * inflated from a layout, it comes from the tw_screen_name XML attribute instead.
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
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

public class TwitterTimelineFragment extends BaseTwitterTimelineListFragment {

    public static final String EXTRA_SCREEN_NAME = "extra_screen_name";

    public static TwitterTimelineFragment newInstance(String screenName) {
        final Bundle args = new Bundle();
        args.putString(EXTRA_SCREEN_NAME, screenName);
        final TwitterTimelineFragment result = new TwitterTimelineFragment();
        result.setArguments(args);
        return result;
    }

    private String mScreenName;

    /**
     * Runs when the fragment is declared in a layout; the recycled TypedArray's string is kept in
     * mScreenName for use when no arguments exist.
     */
    @Override
    public void onInflate(final Activity activity, final AttributeSet attrs, final Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        final TypedArray a = activity.obtainStyledAttributes(attrs, new int[]{R.attr.tw_screen_name});
        mScreenName = a.getString(0);
        a.recycle();
    }

    @Override
    protected void load(final Long maxId, final Callback<List<Tweet>> callback) {
        final String screenName = getScreenName();
        // The user id argument is null, so the screen name alone selects whose timeline is
        // requested.
        TwitterCore.getInstance().getApiClient().getStatusesService().userTimeline(null, screenName, TwitterUtil.LIMIT, null, maxId, null, Boolean.TRUE, null, null, callback);
    }

    protected String getScreenName() {
        // Arguments take priority: a set Bundle without EXTRA_SCREEN_NAME yields null instead of
        // the XML value.
        return getArguments() != null ? getArguments().getString(EXTRA_SCREEN_NAME) : mScreenName;
    }

}
