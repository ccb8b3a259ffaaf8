// Plain stand-in for the YouTube Android Player API's YouTubePlayer (com.google.android.youtube.player).
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Loads the video's thumbnail without starting playback. */
    void cueVideo(String videoId);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
