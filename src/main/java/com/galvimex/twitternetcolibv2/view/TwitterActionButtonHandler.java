package com.galvimex.twitternetcolibv2.view;

import com.twitter.sdk.android.core.models.Tweet;

/**
 * Receives the clicks on a tweet row's answer, retweet and favorite buttons.
 */
public interface TwitterActionButtonHandler {

    void onAnswer(Tweet tweet);

    void onRetweet(Tweet tweet);

    void onFavorite(Tweet tweet);
}
