/*
 * Reports whether a Twitter SDK session is active, and turns a tweet's creation time into epoch
 * milliseconds.
 */
package com.galvimex.twitternetcolibv2.util;

import android.util.Log;

import com.twitter.sdk.android.core.Session;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.models.Tweet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TwitterUtil {
    public static final String TAG = "TwitterUtil";

    /**
     * Two minutes in milliseconds: 2 * 60 * 1000 = 120000.
     */
    public static final long REFRESH_PERIOD = 2 * 60 * 1000;

    public static final int LIMIT = 50;

    private static SimpleDateFormat DATE_TIME_RFC822 = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);

    /**
     * Counts only a logged-in user session, not an app session.
     */
    public static boolean isLogin() {
        return TwitterCore.getInstance().getSessionManager().getActiveSession() != null;
    }

    /**
     * Falls back to the app session manager, so an app session alone also returns true.
     */
    public static boolean hasActiveSession() {
        Session session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session == null) {
            session = TwitterCore.getInstance().getAppSessionManager().getActiveSession();
        }
        return session != null;
    }

    /**
     * Parses createdAt with the English day and month pattern above, and returns -1 when the field
     * is null or does not match.
     */
    public static long tweetTimeToLong(Tweet tweet) {
        if (tweet.createdAt != null) {
            try {
                return DATE_TIME_RFC822.parse(tweet.createdAt).getTime();
            } catch (ParseException e) {
                Log.d(TAG, "can't parse tweet date");
            }
        }
        return -1;
    }
}
