// Plain stand-in for the YouTube Android Player API's YouTubeBaseActivity
// (com.google.android.youtube.player): the activity that hosts a YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
