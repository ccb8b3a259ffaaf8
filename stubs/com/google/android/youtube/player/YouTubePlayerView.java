// Plain stand-in for the YouTube Android Player API's YouTubePlayerView
// (com.google.android.youtube.player): initialises at once and shows the id of the cued video.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView mVideo;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mVideo = new TextView(context);
        mVideo.setTextColor(Color.WHITE);
        mVideo.setGravity(Gravity.CENTER);
        addView(mVideo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Ignores the developer key and always reports success, where the real player connects to
     * YouTube and can fail.
     */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final YouTubePlayer player = videoId -> mVideo.setText("YouTube " + videoId);
        post(() -> listener.onInitializationSuccess(this, player, false));
    }
}
