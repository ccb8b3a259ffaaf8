/*
 * Stand-in for the Twitter SDK's Search model: the tweets of a search answer ("statuses").
 */
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Search {
    @SerializedName("statuses")
    public List<Tweet> tweets;
}
