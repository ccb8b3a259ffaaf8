/*
 * Timeline list fragment that pages through the signed-in user's home timeline with the Twitter
 * API client, and requires login first.
 */
package com.galvimex.andbahia.fragment.twitter;

import com.galvimex.twitternetcolibv2.fragment.BaseTwitterTimelineListFragment;
import com.galvimex.twitternetcolibv2.fragment.TwitterMyTimelineFragment;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

public class MyTweetsTwitterFragment extends BaseTwitterTimelineListFragment {
    public MyTweetsTwitterFragment() {
    }

    public static TwitterMyTimelineFragment newInstance() {
        return new TwitterMyTimelineFragment();
    }

    @Override
    protected void load(Long maxId, Callback<List<Tweet>> callback) {
        TwitterCore.getInstance().getApiClient().getStatusesService()
                .homeTimeline(50, null, maxId, null, true, null, null, callback);
    }

    @Override
    protected boolean forceLogin() {
        return true;
    }
}
