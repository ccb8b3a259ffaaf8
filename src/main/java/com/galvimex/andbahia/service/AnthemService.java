/*
 * Plays one bundled audio track with MediaPlayer and reports the playback position to a single
 * listener. onCreate builds the player, and clients bind to reach the service through AnthemBinder
 * and call playAnthem, stopAnthem, seekTo or setVolume. While playing, a worker thread wakes every
 * 500 ms and posts a progress callback to the handler, and the callback is skipped while
 * isDragging is set. Completion or stopAnthem interrupts that thread and pauses the player.
 * onDestroy releases the player and nulls it, so the null-checked getters return 0 afterwards.
 */
package com.galvimex.andbahia.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.galvimex.andbahia.R;

public class AnthemService extends Service {
    /**
     * Returned from every onBind, so all bound clients reach this same service instance.
     */
    private final IBinder mBinder = new AnthemBinder();
    /**
     * Volatile because the polling thread reads it; it is null once onDestroy has run.
     */
    private volatile MediaPlayer mediaPlayer;
    /**
     * Created during field initialisation, so posted progress callbacks run on the thread that
     * constructed the service.
     */
    private volatile Handler handler = new Handler();
    private PlayProgressListener mPlayProgressListener;
    /**
     * The ticker of the current play; each playAnthem replaces it.
     */
    private Thread updateThread;
    /**
     * While true, queued progress ticks are dropped instead of calling notifyProgress.
     */
    private volatile boolean isDragging;


    public class AnthemBinder extends Binder {
        public AnthemService getService() {
            return AnthemService.this;
        }
    }

    /**
     * onProgressChanged receives the player position in milliseconds; onStop fires after the track
     * completes.
     */
    public interface PlayProgressListener {

        void onProgressChanged(int progress);

        void onStop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service after killing it.
        return START_STICKY;
    }

    /**
     * Requires a live player between onCreate and onDestroy; start throws on a null mediaPlayer.
     */
    public void playAnthem() {
        // A ticker left from an earlier play is stopped before its field is replaced.
        if (updateThread != null) {
            updateThread.interrupt();
        }
        mediaPlayer.start();
        updateThread = new Thread() {
            // The loop ends on this flag, not on the thread's interrupt status, because catching
            // InterruptedException from sleep clears that status.
            private volatile boolean mInterrupted = false;

            @Override
            public void run() {
                super.run();
                while (!mInterrupted) {
                    try {
                        // 500 ms between ticks gives about two progress updates per second.
                        Thread.sleep(500L);
                        if (mediaPlayer != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checking mInterrupted here drops ticks that were queued just
                                    // before the thread was stopped.
                                    if (!isDragging && !mInterrupted) {
                                        notifyProgress();
                                    }
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        // After an interrupt during sleep the loop re-checks mInterrupted, which
                        // interrupt() has already set.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void interrupt() {
                // The flag is set before super.interrupt() so the sleep that wakes sees it on its
                // next loop check.
                mInterrupted = true;
                super.interrupt();
            }
        };
        updateThread.start();

        // Registered on every play and replaces the previous listener; on completion it stops the
        // ticker and pauses before telling the listener.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopAnthem();
                if (mPlayProgressListener != null) {
                    mPlayProgressListener.onStop();
                }
            }
        });
    }

    /**
     * Runs on the handler's thread; the null checks cover a player released by onDestroy or a
     * listener that was never set.
     */
    private void notifyProgress() {
        if (mediaPlayer != null && mPlayProgressListener != null) {
            mPlayProgressListener.onProgressChanged(mediaPlayer.getCurrentPosition());
        }
    }

    public void stopAnthem() {
        if (updateThread != null) {
            updateThread.interrupt();
        }
        if (mediaPlayer != null) {
            // pause, not stop, keeps the position so a later playAnthem resumes from it.
            mediaPlayer.pause();
        }
    }

    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void setPlayProgressListener(PlayProgressListener playProgressListener) {
        mPlayProgressListener = playProgressListener;
    }

    public void setDragging(boolean isDragging) {
        this.isDragging = isDragging;
    }

    /**
     * Position is in milliseconds; there is no null check, so this throws after onDestroy.
     */
    public void seekTo(int currentPosition) {
        mediaPlayer.seekTo(currentPosition);
    }

    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    /**
     * The same level is applied to the left and right channels.
     */
    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // MediaPlayer.create returns an already prepared player, so start needs no prepare call.
        mediaPlayer = MediaPlayer.create(this, R.raw.bahia_hymn);
    }

    @Override
    public void onDestroy() {
        // After this, getters return 0 and the polling thread stops.
        if (updateThread != null) {
            updateThread.interrupt();
        }
        // The player is released before the field is cleared, and the polling thread's null check
        // then skips ticks.
        mediaPlayer.release();
        mediaPlayer = null;
        super.onDestroy();
    }
}
