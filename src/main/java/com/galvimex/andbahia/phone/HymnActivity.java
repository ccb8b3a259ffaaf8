/*
 * Plays the hymn through a bound AnthemService and mirrors its playback on a screen with
 * play/stop, a position bar, ±10-second jump buttons and a volume bar. onCreate wires the views
 * and starts the service. Each onStart binds to it, and the connection callback fills in duration,
 * restored volume and current position. onStop detaches the progress listener, stops the anthem
 * and unbinds. The play button's selected state is the only record of "playing" that outlives a
 * stop/start cycle; the service connection reads it to decide whether to resume.
 */
package com.galvimex.andbahia.phone;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbahia.menu.MenuHelper;
import com.galvimex.andbahia.service.AnthemService;

public class HymnActivity extends NetcoDataWithDrawerActivity {

    /**
     * Zero-padded minutes and seconds, e.g. 2 and 5 become "02:05".
     */
    private static final String FORMAT = "%02d:%02d";

    /**
     * The position bar's max is set to the service's duration, which formatTime treats as
     * milliseconds, so this is a 10-second jump.
     */
    private static final int REWIND_STEP = 10000;

    private ViewSwitcher mViewSwitcher;
    private TextView mProgressTime;
    private TextView mFullTime;

    private View mPlayBtn;

    private SeekBar mProgressBar;
    private SeekBar mProgressBarVolume;
    private SharedPreferences mPrefs;
    /**
     * Preference key for the volume bar position, kept in this activity's private preferences and
     * read back in onServiceConnected.
     */
    private String HYMN_VOLUME = "com.galvimex.andbahia.phone.HYMN_VOLUME";

    private AnthemService mAnthemService;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, HymnActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onPrepare();

        // The service is started here as well as bound in onStart.
        startService(new Intent(this, AnthemService.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_hymn;
    }

    @Override
    public int getMenuId() {
        return MenuHelper.MENU_CLUB_CATEGORY_HYMN;
    }

    @Override
    protected void onStart() {
        super.onStart();

        final Intent service = new Intent(this, AnthemService.class);
        // Binding is redone on every onStart, so onServiceConnected refreshes duration, volume and
        // position each time the screen returns.
        bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // mAnthemService is still null if the connection has not come up yet. The listener is
        // cleared first, so no progress callbacks reach the views after stopping.
        if (mAnthemService != null) {
            mAnthemService.setPlayProgressListener(null);
            mAnthemService.stopAnthem();
        }
        unbindService(mServiceConnection);
        super.onStop();
    }

    private String formatTime(long ms) {
        // Integer division drops the remainder, e.g. 125999 ms gives 125 s, which is 2 min 5 s,
        // "02:05".
        int count = (int) (ms / 1000);
        long min = count / 60L;
        long sec = count % 60L;
        return String.format(FORMAT, min, sec);
    }

    private void onPrepare() {
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcherMusicPlay);
        mProgressTime = (TextView) findViewById(R.id.progress_time);
        mFullTime = (TextView) findViewById(R.id.full_time);
        mProgressTime.setText(formatTime(0));
        mPlayBtn = findViewById(R.id.play_button);
        mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAnthemService != null) {
                    // Child 1 is the playing state and child 0 the stopped state. The selected
                    // flag on the play button is what onServiceConnected checks to resume.
                    mViewSwitcher.setDisplayedChild(1);
                    mPlayBtn.setSelected(true);
                    mAnthemService.playAnthem();
                }
            }
        });
        final View stopBtn = findViewById(R.id.stop_button);
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAnthemService != null) {
                    mViewSwitcher.setDisplayedChild(0);
                    mPlayBtn.setSelected(false);
                    mAnthemService.stopAnthem();
                }
            }
        });
        mProgressBar = (SeekBar) findViewById(R.id.progress);
        mProgressBarVolume = (SeekBar) findViewById(R.id.volume_progress);
        mProgressBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps the jump in start/stop tracking calls, as if the user had dragged the
                // thumb, so the service gets the dragging flag and a seekTo on release.
                mOnSeekBarChangeListener.onStartTrackingTouch(mProgressBar);
                int pos = mProgressBar.getProgress();
                pos = pos - REWIND_STEP;
                // Clamped at the start, e.g. position 4000 minus 10000 becomes 0.
                if (pos < 0) {
                    pos = 0;
                }
                mProgressBar.setProgress(pos);
                mOnSeekBarChangeListener.onStopTrackingTouch(mProgressBar);
            }
        });
        findViewById(R.id.btn_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSeekBarChangeListener.onStartTrackingTouch(mProgressBar);
                int pos = mProgressBar.getProgress();
                pos = pos + REWIND_STEP;
                // Clamped at the end, so jumping near the finish seeks to the bar's max, the
                // duration.
                if (pos > mProgressBar.getMax()) {
                    pos = mProgressBar.getMax();
                }
                mProgressBar.setProgress(pos);
                mOnSeekBarChangeListener.onStopTrackingTouch(mProgressBar);
            }
        });

        //Save the volume when changing it
        mProgressBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mAnthemService != null) {
                    // Bar position 50 becomes volume 0.5f. Changes made while the service is not
                    // connected are neither applied nor saved.
                    mAnthemService.setVolume(progress / 100f);
                    mPrefs = HymnActivity.this.getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putInt(HYMN_VOLUME, progress);
                    editor.commit();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder must be AnthemService's AnthemBinder for this cast to succeed.
            mAnthemService = ((AnthemService.AnthemBinder) service).getService();
            int duration = mAnthemService.getDuration();
            mFullTime.setText(formatTime(duration));
            // From here on, bar positions are milliseconds of the track.
            mProgressBar.setMax(duration);

            //restore saved volume
            mPrefs = HymnActivity.this.getPreferences(Context.MODE_PRIVATE);
            // Falls back to 50 when nothing is saved. When this moves the volume bar, its listener
            // now sees the service and both applies and re-saves the level.
            int volumeProgress = mPrefs.getInt(HYMN_VOLUME, 50);
            mProgressBarVolume.setProgress(volumeProgress);

            mAnthemService.setPlayProgressListener(mPlayProgressListener);
            // Pushes the current position to the UI at once instead of waiting for the service's
            // next callback.
            mPlayProgressListener.onProgressChanged(mAnthemService.getCurrentPosition());
            // Playback paused in onStop goes on when the screen comes back in its playing state.
            if (mPlayBtn.isSelected()) {
                mAnthemService.playAnthem();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes the button and seek handlers do nothing until the next
            // connection.
            mAnthemService = null;
        }
    };

    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Fires for user drags and for setProgress calls from playback and the jump buttons,
            // so the time label follows every change.
            mProgressTime.setText(formatTime(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (mAnthemService != null) {
                // The dragging flag is set while the thumb moves; the actual seek happens only on
                // release.
                mAnthemService.setDragging(true);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mAnthemService != null) {
                mAnthemService.seekTo(seekBar.getProgress());
                mAnthemService.setDragging(false);
            }
        }
    };

    private AnthemService.PlayProgressListener mPlayProgressListener = new AnthemService.PlayProgressListener() {
        @Override
        public void onProgressChanged(int progress) {
            mProgressBar.setProgress(progress);
            mProgressTime.setText(formatTime(progress));
        }

        @Override
        public void onStop() {
            // On completion the bar is shown full and the button is deselected, so a later
            // reconnect does not restart playback.
            mProgressBar.setProgress(mProgressBar.getMax());
            mViewSwitcher.setDisplayedChild(0);
            mPlayBtn.setSelected(false);
        }
    };
}
