/*
 * Provides the shared screen flow for Twitter pages. The ViewSwitcher shows a login button at
 * child 0 and content at child 1, and onViewCreated picks one based on forceLogin and the login
 * state. Content is loaded through the loadData hook: directly, after a guest login, after a
 * successful button login, or in onResume once a pending login has completed. While the fragment
 * is resumed, a countdown timer calls onAutoRefresh once per refresh period, and onPause cancels
 * it.
 */
package com.galvimex.twitternetcolibv2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.galvimex.twitternetcolibv2.R;
import com.galvimex.twitternetcolibv2.util.TwitterUtil;
import com.twitter.sdk.android.core.AppSession;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

/**
 * Base class for twitter fragments
 */
public class BaseTwitterFragment extends Fragment {

    /**
     * Created in onViewCreated and used only from onResume and onPause, which the fragment
     * lifecycle calls after it.
     */
    private AutoRefreshTimer mTimer;

    protected ViewSwitcher mSwitcher;

    protected TwitterLoginButton mLoginButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.twitter_fragment_twitter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTimer = new AutoRefreshTimer(TwitterUtil.REFRESH_PERIOD);

        mSwitcher = (ViewSwitcher) view.findViewById(R.id.tw_content_switcher);

        mLoginButton = (TwitterLoginButton) view.findViewById(R.id.tw_login_button);

        // After a button login the content is shown and loaded. A failed login is ignored, leaving
        // the login screen in place.
        mLoginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                mSwitcher.setDisplayedChild(1);
                loadData();
            }

            @Override
            public void failure(TwitterException e) {

            }
        });

        // force the login on the twitter page
        if (forceLogin() && !TwitterUtil.isLogin()) {
            // show the login screen
            mSwitcher.setDisplayedChild(0);
        } else {
            // show the content
            mSwitcher.setDisplayedChild(1);

            // With no active session, a guest login runs first, then loadData(). After a failed
            // login the load still runs, so its own failure ends the progress shown.
            if (TwitterUtil.hasActiveSession()) {
                loadData();
            } else {
                loginGuest();
            }
        }
    }

    protected boolean forceLogin() {
        return false;
    }

    private void loginGuest() {
        TwitterCore.getInstance().logInGuest(new Callback<AppSession>() {
            @Override
            public void success(Result<AppSession> result) {
                loadData();
            }

            @Override
            public void failure(TwitterException e) {
                Log.e("TwitterUtil", "fail to loginguest", e);
                loadData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mTimer.start();

        // check for session in the twitter page
        if (forceLogin() && mSwitcher.getDisplayedChild() == 0 && TwitterUtil.isLogin()) {
            mSwitcher.setDisplayedChild(1);
            loadData();
        }
    }

    protected void loadData() {

    }

    protected void onAutoRefresh() {

    }

    @Override
    public void onPause() {
        mTimer.cancel();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLoginButton.onActivityResult(requestCode, resultCode, data);
    }

    private class AutoRefreshTimer {
        private CountDownTimer mTimer;
        private boolean mSkipFirstTick;

        public AutoRefreshTimer(long countDownInterval) {
            // The countdown spans 3 days (259,200,000 ms) and ticks every REFRESH_PERIOD ms. Once
            // it runs out, onFinish does nothing, so refreshing stops until the next start.
            mTimer = new CountDownTimer(3 * 24 * 60 * 60 * 1000L, countDownInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Android's CountDownTimer calls onTick right after start, so the first tick
                    // is skipped and the first refresh comes one period after resume. Later ticks
                    // refresh only when login is not forced or the user is logged in.
                    if (mSkipFirstTick) {
                        mSkipFirstTick = false;
                    } else {
                        if (!forceLogin() || TwitterUtil.isLogin()) {
                            onAutoRefresh();
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            };
        }

        public void start() {
            // start and cancel lock on the same CountDownTimer object, so a start that resets the
            // skip flag cannot interleave with a cancel.
            synchronized (mTimer) {
                mSkipFirstTick = true;
                mTimer.start();
            }
        }

        public void cancel() {
            synchronized (mTimer) {
                mTimer.cancel();
            }
        }
    }
}
