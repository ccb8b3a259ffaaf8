/*
 * Stand-in for the Twitter SDK's Tweet model: the fields the app reads, from the API's JSON
 * (snake_case names: created_at, retweeted_status, favorite_count ...).
 */
package com.twitter.sdk.android.core.models;

public class Tweet {
    public long id;
    public String createdAt;
    public String text;
    public User user;
    public Tweet retweetedStatus;
    public int favoriteCount;
    public int retweetCount;
    public boolean favorited;
    public boolean retweeted;

    public long getId() {
        return id;
    }
}
