/*
 * Wraps the SDK's compact tweet view in a layout that adds a retweeted-by header and answer,
 * retweet and favorite buttons with counts. The constructor inflates the layout, wires one shared
 * click listener to the three buttons, reads colors and icons from the style and applies them.
 * Nothing shows until setTweet is called: the first call builds the inner tweet view, and each
 * call refreshes the header, the counts and the button states. Button clicks pass the last tweet
 * given to setTweet to the handler set with setActionButtonHandler.
 */
package com.galvimex.twitternetcolibv2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.twitternetcolibv2.R;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.CompactTweetView;

public class CompactTweetViewWrapperView extends LinearLayout {
    private CompactTweetView mTweetView;

    private ImageView mRetweetedStatusIcon;
    private TextView mRetweetedStatus;
    private View mRetweetedStatusContainer;

    protected View mAnswer;
    private TextView mAnswerText;
    protected View mRetweet;
    private TextView mRetweetText;
    protected View mFavorite;
    private TextView mFavoriteText;

    /**
     * The tweet exactly as passed to setTweet, which for a retweet is the wrapper and not its
     * retweetedStatus; the click listener hands this one to the handler.
     */
    private Tweet mTweet;

    protected TwitterActionButtonHandler mActionButtonHandler;

    /**
     * Style resource for the inner CompactTweetView, resolved from the theme in the constructor
     * and used when that view is built.
     */
    protected int mCompactViewStyle;
    private int mTextColor;
    private int mBackgroundColor;
    private int mAnswerIconResId;
    private int mRetweetIconResId;
    private int mFavoriteIconResId;

    public CompactTweetViewWrapperView(Context context) {
        this(context, null);
    }

    public CompactTweetViewWrapperView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.tw_compactTwitterViewStyle);
    }

    public CompactTweetViewWrapperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        final LayoutInflater inflater = LayoutInflater.from(this.getContext());
        inflater.inflate(R.layout.twitter_compact_tweet_view_wrapper, this);
        mRetweetedStatusIcon = (ImageView) this.findViewById(R.id.tw_retweeted_status_icon);
        mRetweetedStatusContainer = this.findViewById(R.id.tw_retweeted_status_container);

        mAnswerText = (TextView) this.findViewById(R.id.tw_answer_text);
        mRetweetText = (TextView) this.findViewById(R.id.tw_retweet_text);
        mFavoriteText = (TextView) this.findViewById(R.id.tw_favorite_text);

        // One listener serves all three buttons and tells them apart by view id.
        final OnButtonClickListener listener = new OnButtonClickListener();
        mAnswer = this.findViewById(R.id.tw_answer);
        mAnswer.setOnClickListener(listener);
        mRetweet = this.findViewById(R.id.tw_retweet);
        mRetweet.setOnClickListener(listener);
        mFavorite = this.findViewById(R.id.tw_favorite);
        mFavorite.setOnClickListener(listener);
        mRetweetedStatus = (TextView) this.findViewById(R.id.tw_retweeted_status);

        TypedArray a;
        // Resolves the theme attribute named by defStyle to a style resource id; if the theme does
        // not set it, TwitterViewStyle is used.
        a = context.getTheme().obtainStyledAttributes(
                new int[]{
                        defStyle
                }
        );
        mCompactViewStyle = a.getResourceId(0, R.style.TwitterViewStyle);
        a.recycle();

        // Values are looked up in the XML attributes, then the style set by the defStyle theme
        // attribute, then TwitterViewStyle; each getter below still has its own fallback, black
        // for both colors.
        TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.CompactTweetViewWrapperView, defStyle, R.style.TwitterViewStyle);

        mTextColor = b.getColor(R.styleable.CompactTweetViewWrapperView_tw__primary_text_color, Color.BLACK);
        mBackgroundColor = b.getColor(R.styleable.CompactTweetViewWrapperView_tw__container_bg_color, Color.BLACK);
        mAnswerIconResId = b.getResourceId(R.styleable.CompactTweetViewWrapperView_tw_answer_icon, R.drawable.ic_twitter_answer);
        mRetweetIconResId = b.getResourceId(R.styleable.CompactTweetViewWrapperView_tw_retweet_icon, R.drawable.ic_twitter_retweet);
        mFavoriteIconResId = b.getResourceId(R.styleable.CompactTweetViewWrapperView_tw_favorite_icon, R.drawable.ic_twitter_favorite);
        b.recycle();

        // Runs last because it needs every view and value found above.
        applyTheme();
    }

    private void applyTheme() {
        setBackgroundColor(mBackgroundColor);

        // The retweeted-by header reuses the retweet icon.
        mRetweetedStatusIcon.setImageResource(mRetweetIconResId);
        mRetweetedStatus.setTextColor(mTextColor);

        mAnswerText.setTextColor(mTextColor);
        // Each icon is drawn to the left of its count text at its intrinsic size.
        mAnswerText.setCompoundDrawablesWithIntrinsicBounds(mAnswerIconResId, 0, 0, 0);
        mRetweetText.setTextColor(mTextColor);
        mRetweetText.setCompoundDrawablesWithIntrinsicBounds(mRetweetIconResId, 0, 0, 0);
        mFavoriteText.setTextColor(mTextColor);
        mFavoriteText.setCompoundDrawablesWithIntrinsicBounds(mFavoriteIconResId, 0, 0, 0);
    }

    public void setTweet(final Tweet tweet) {
        mTweet = tweet;
        // Built once, from the first tweet; later calls reuse it and only swap the tweet it shows.
        if (mTweetView == null) {
            mTweetView = addTwitterView(tweet);
        }
        // For a retweet the header names the outer tweet's user, the retweeter, and the inner view
        // shows the original tweet instead of the wrapper.
        if (tweet.retweetedStatus != null) {
            mRetweetedStatus.setText(getResources().getString(R.string.tw_retweeted_status, tweet.user.name));
            mRetweetedStatusContainer.setVisibility(View.VISIBLE);
            mTweetView.setTweet(tweet.retweetedStatus);
        } else {
            mRetweetedStatusContainer.setVisibility(View.GONE);
            mTweetView.setTweet(tweet);
        }
        // A zero count shows blank text rather than 0; counts and flags come from the outer tweet
        // even for a retweet.
        if (tweet.favoriteCount > 0) {
            mFavoriteText.setText(String.valueOf(tweet.favoriteCount));
        } else {
            mFavoriteText.setText("");
        }
        if (tweet.retweetCount > 0) {
            mRetweetText.setText(String.valueOf(tweet.retweetCount));
        } else {
            mRetweetText.setText("");
        }
        mFavorite.setActivated(tweet.favorited);
        mRetweet.setActivated(tweet.retweeted);
    }

    /**
     * May be null, in which case button clicks do nothing.
     */
    public void setActionButtonHandler(TwitterActionButtonHandler actionButtonHandler) {
        mActionButtonHandler = actionButtonHandler;
    }

    protected CompactTweetView addTwitterView(Tweet tweet) {
        final ViewGroup container = (ViewGroup) this.findViewById(R.id.container);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        CompactTweetView compactTweetView = new CompactTweetView(getContext(), tweet, mCompactViewStyle);
        compactTweetView.setLayoutParams(lp);
        // Index 1 puts the tweet view after the container's first child, so the container must
        // already hold at least one child or addView throws.
        container.addView(compactTweetView, 1);
        return compactTweetView;
    }

    /**
     * Maps the clicked view's id to onAnswer, onRetweet or onFavorite; it does nothing when no
     * handler is set.
     */
    private class OnButtonClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (mActionButtonHandler != null) {
                if (v.getId() == R.id.tw_answer) {
                    mActionButtonHandler.onAnswer(mTweet);
                } else if (v.getId() == R.id.tw_retweet) {
                    mActionButtonHandler.onRetweet(mTweet);
                } else if (v.getId() == R.id.tw_favorite) {
                    mActionButtonHandler.onFavorite(mTweet);
                }
            }
        }
    }
}
