// Plain stand-in for the YouTube Android Player API's YouTubeApiServiceUtil
// (com.google.android.youtube.player): the player service here is this stand-in, there whenever the
// device has a connection (NETWORK_ERROR without one).
package com.google.android.youtube.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class YouTubeApiServiceUtil {

    private YouTubeApiServiceUtil() {
    }

    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected() ? YouTubeInitializationResult.SUCCESS : YouTubeInitializationResult.NETWORK_ERROR;
    }
}
