/*
 * Stand-in for the Twitter SDK's User model: the fields a tweet row shows.
 */
package com.twitter.sdk.android.core.models;

public class User {
    public String name;
    public String screenName;
    public String profileImageUrl;
}
