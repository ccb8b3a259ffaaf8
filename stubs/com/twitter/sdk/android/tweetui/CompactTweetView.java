/*
 * Stand-in for the Twitter SDK's CompactTweetView: one tweet as a row, the author's picture, name,
 * @screen name and age, then the text; text colours from the style it is given
 * (android:textColorPrimary / textColorSecondary).
 */
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.models.Tweet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CompactTweetView extends LinearLayout {

    private final ImageView mAvatar;
    private final TextView mHeader;
    private final TextView mText;

    public CompactTweetView(Context context, Tweet tweet, int styleResId) {
        super(context);
        final TypedArray a = context.obtainStyledAttributes(styleResId,
                new int[]{android.R.attr.textColorPrimary, android.R.attr.textColorSecondary});
        final int primary = a.getColor(0, Color.BLACK);
        final int secondary = a.getColor(1, Color.DKGRAY);
        a.recycle();

        final int pad = dp(8);
        setOrientation(HORIZONTAL);
        setPadding(pad, pad, pad, pad);
        mAvatar = new ImageView(context);
        mAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final LayoutParams avatarParams = new LayoutParams(dp(40), dp(40));
        avatarParams.rightMargin = pad;
        addView(mAvatar, avatarParams);

        final LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        mHeader = new TextView(context);
        mHeader.setTextColor(secondary);
        mHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mText = new TextView(context);
        mText.setTextColor(primary);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        column.addView(mHeader);
        column.addView(mText);
        addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setTweet(tweet);
    }

    /**
     * Shows the tweet as given: plain text with no links, media, actions or click handling, and
     * for a retweet the retweet's own user and text, whereas the SDK's view shows the retweeted
     * tweet under a retweeted-by line.
     */
    public void setTweet(Tweet tweet) {
        final StringBuilder header = new StringBuilder();
        if (tweet.user != null) {
            header.append(tweet.user.name).append("  @").append(tweet.user.screenName);
            Picasso.with(getContext()).load(tweet.user.profileImageUrl).into(mAvatar);
        }
        try {
            final long time = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).parse(tweet.createdAt).getTime();
            header.append(" · ").append(DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
        } catch (ParseException | NullPointerException e) {
            // no date to show
        }
        mHeader.setText(header);
        mText.setText(tweet.text);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
