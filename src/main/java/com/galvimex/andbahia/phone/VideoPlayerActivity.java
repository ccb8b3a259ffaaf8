/*
 * Plays one video in a YouTube player view. launch wraps the VideoFeed with Parceler into the
 * intent, and onCreate unwraps it and starts player initialization. The success callback then cues
 * the video by its link. A user-recoverable failure shows a dialog, and that dialog's result
 * triggers another initialization attempt.
 */
package com.galvimex.andbahia.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.bo.VideoFeed;
import com.galvimex.andbahia.manager.AnalyticsHandler;

import org.parceler.Parcels;

public class VideoPlayerActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

    private static final String EXTRA_VIDEO = "extra_video";

    private static final String YOUTUBE_APIKEY = "YOUR_YOUTUBE_API_KEY";

    private VideoFeed video;
    private YouTubePlayerView playerView;

    private static final int PLAYER_REQUEST = 6661;

    /**
     * NEW_TASK lets callers start the player from a Context that is not an Activity.
     */
    public static void launch(Context context, VideoFeed video) {
        final Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_VIDEO, Parcels.wrap(video));
        context.startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_player);

        video = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_VIDEO));

        playerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        playerView.initialize(YOUTUBE_APIKEY, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHandler.with().logScreenView(this, "Vídeos / Interna");
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, final boolean wasRestored) {
        // A restored player already holds the video and its position, so cueing again would reset
        // playback. cueVideo loads the video without starting it.
        if (!wasRestored) {
            youTubePlayer.cueVideo(video.v_lnk);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Errors the user cannot resolve are dropped silently, and the view is left without a
        // player.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, PLAYER_REQUEST).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the recovery dialog's request code retries initialization. The retry reuses this
        // listener, so the success path runs as it does on first start.
        if (requestCode == PLAYER_REQUEST) {
            getYouTubePlayerProvider().initialize(YOUTUBE_APIKEY, this);
        }
    }

    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return playerView;
    }

}
