/*
 * Loads the logged-in account's home timeline in pages of TwitterUtil.LIMIT going back from maxId,
 * and returns true from forceLogin.
 */
package com.galvimex.twitternetcolibv2.fragment;

import com.galvimex.twitternetcolibv2.util.TwitterUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

public class TwitterMyTimelineFragment extends BaseTwitterTimelineListFragment {
    public static TwitterMyTimelineFragment newInstance() {
        return new TwitterMyTimelineFragment();
    }
    /**
     * A null maxId leaves the newest end of the timeline unbounded; otherwise results start at
     * that id.
     */
    @Override
    protected void load(final Long maxId, final Callback<List<Tweet>> callback) {
        TwitterCore.getInstance().getApiClient().getStatusesService().homeTimeline(TwitterUtil.LIMIT, null, maxId, null, Boolean.TRUE, null, null, callback);
    }

    @Override
    protected boolean forceLogin() {
        return true;
    }
}
