/*
 * Timeline list fragment that shows one account's user timeline, 50 tweets per page. The screen
 * name comes either from arguments set by newInstance or from the tw_screen_name XML attribute
 * read in onInflate. getScreenName chooses between them each time load runs.
 */
package com.galvimex.andbahia.fragment.twitter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;

import com.galvimex.andbahia.R;
import com.galvimex.twitternetcolibv2.fragment.BaseTwitterTimelineListFragment;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

public class TwitterFragment extends BaseTwitterTimelineListFragment {

    public static final String EXTRA_SCREEN_NAME = "extra_screen_name";
    private String mScreenName;

    public TwitterFragment() {
    }

    public static TwitterFragment newInstance(String screenName) {
        final Bundle args = new Bundle();
        args.putString(EXTRA_SCREEN_NAME, screenName);
        final TwitterFragment fragment = new TwitterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        // Reads the single requested attribute at index 0; recycle returns the TypedArray to the
        // system pool, so it must not be used afterwards.
        TypedArray a = activity.obtainStyledAttributes(attrs, new int[]{R.attr.tw_screen_name});
        mScreenName = a.getString(0);
        a.recycle();
    }

    @Override
    protected void load(Long maxId, Callback<List<Tweet>> callback) {
        final String screenName = getScreenName();
        TwitterCore.getInstance().getApiClient().getStatusesService()
                .userTimeline(null, screenName, 50, null, maxId, null, true, null, null, callback);
    }

    protected String getScreenName() {
        // Any arguments bundle wins over the XML value, even one lacking the screen-name key, in
        // which case the result is null.
        return getArguments() != null ? getArguments().getString(EXTRA_SCREEN_NAME) : mScreenName;
    }
}
