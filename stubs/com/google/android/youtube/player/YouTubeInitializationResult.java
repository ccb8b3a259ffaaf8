// Plain stand-in for the YouTube Android Player API's YouTubeInitializationResult
// (com.google.android.youtube.player).
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS, NETWORK_ERROR;

    /** Neither result here is one the user can fix from a dialog. */
    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("YouTube: " + name()).create();
    }
}
