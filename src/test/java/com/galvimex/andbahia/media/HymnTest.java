/*
 * Checks the anthem player screen, where HymnActivity's controls drive AnthemService's
 * MediaPlayer. The player helper reaches that MediaPlayer by reflection through the mAnthemService
 * and mediaPlayer fields. Tests click the play, stop, skip and volume controls and advance
 * Robolectric's clock. They then compare the MediaPlayer's state with the seek bar, the time
 * labels and the ViewSwitcher, which shows child 1 after play and child 0 after stop. tick waits
 * for the service's progress update to reach the label.
 */
package com.galvimex.andbahia.media;

import static com.galvimex.andbahia.media.Media.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.host.AppHost;
import com.galvimex.andbahia.phone.CreditsActivity;
import com.galvimex.andbahia.phone.HymnActivity;
import com.galvimex.andbahia.service.AnthemService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/** The anthem (drawer 602): HymnActivity bound to AnthemService playing the bundled 12 s track. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HymnTest {

    @Test
    public void playFollowsTheTrackToItsEndAndLeavingPauses() throws Exception {
        Activity hymn = AppHost.launch(HymnActivity.getLaunchIntent(app()));
        ViewSwitcher controls = hymn.findViewById(R.id.viewSwitcherMusicPlay);
        SeekBar bar = hymn.findViewById(R.id.progress);
        // The bar's maximum is the track length in milliseconds, 12000.
        assertEquals(12000, bar.getMax());
        hymn.findViewById(R.id.play_button).performClick();
        assertEquals(1, controls.getDisplayedChild());
        assertTrue(player(hymn).isPlaying());
        // 3000 ms of clock must show as "00:03" and move the bar to 3000.
        tick(hymn, 3000, "00:03");
        assertEquals(3000, bar.getProgress());
        AppHost.screenshot(hymn, "media-hymn");

        hymn.findViewById(R.id.stop_button).performClick();
        assertEquals(0, controls.getDisplayedChild());
        assertFalse(player(hymn).isPlaying());
        hymn.findViewById(R.id.play_button).performClick();
        // 9500 ms reaches the 12000 ms end only if playback resumes near 3000 ms, since 3000 +
        // 9500 = 12500. This step therefore also checks that stop keeps the position.
        AppHost.advance(9500);
        assertFalse(player(hymn).isPlaying());
        assertEquals("the end resets the controls", 0, controls.getDisplayedChild());
        assertFalse(hymn.findViewById(R.id.play_button).isSelected());
        // After completion, the bar stays at its maximum.
        assertEquals(12000, bar.getProgress());

        hymn.findViewById(R.id.play_button).performClick();
        MediaPlayer player = player(hymn);
        assertTrue(player.isPlaying());
        // Launching another activity moves HymnActivity out of the foreground, which must pause
        // the same MediaPlayer.
        AppHost.launch(CreditsActivity.getLaunchIntent(app()));
        assertFalse("leaving the screen pauses", player.isPlaying());
    }

    /** Coming back to the screen left while the anthem played: it plays on from where it paused, as the controls show. */
    @Test
    public void comingBackWhilePlayingPlaysOn() throws Exception {
        Activity hymn = AppHost.launch(HymnActivity.getLaunchIntent(app()));
        hymn.findViewById(R.id.play_button).performClick();
        tick(hymn, 2000, "00:02");
        // Credits is finished at once, and settling resumes the anthem screen.
        AppHost.launch(CreditsActivity.getLaunchIntent(app())).finish();
        AppHost.settle();
        // The same instance must be resumed, not a new one.
        assertSame(hymn, AppHost.current());
        assertEquals(1, ((ViewSwitcher) hymn.findViewById(R.id.viewSwitcherMusicPlay)).getDisplayedChild());
        assertTrue(player(hymn).isPlaying());
        tick(hymn, 1000, "00:03");
    }

    @Test
    public void timesSkipsAndVolumeFollowTheirRules() throws Exception {
        Activity hymn = AppHost.launch(HymnActivity.getLaunchIntent(app()));
        assertEquals("00:12", text(hymn, R.id.full_time));
        assertEquals("00:00", text(hymn, R.id.progress_time));
        hymn.findViewById(R.id.btn_back).performClick();
        // A back skip at position 0 must leave the bar at 0.
        assertEquals("clamped at the start", 0, ((SeekBar) hymn.findViewById(R.id.progress)).getProgress());
        hymn.findViewById(R.id.btn_forward).performClick();
        // A forward skip from 0 lands on 10 s. Another from 10 s is capped at 12 s, and a back
        // skip from 12 s gives 2 s, so each skip moves 10 s.
        assertEquals("00:10", text(hymn, R.id.progress_time));
        // The label updates first, so settling lets the seek reach the MediaPlayer before its
        // position is read.
        AppHost.settle();
        assertEquals(10000, player(hymn).getCurrentPosition());
        hymn.findViewById(R.id.btn_forward).performClick();
        assertEquals("clamped at the end", "00:12", text(hymn, R.id.progress_time));
        hymn.findViewById(R.id.btn_back).performClick();
        assertEquals("00:02", text(hymn, R.id.progress_time));
        AppHost.settle();
        assertEquals(2000, player(hymn).getCurrentPosition());

        SeekBar volume = hymn.findViewById(R.id.volume_progress);
        assertEquals("half volume at first", 50, volume.getProgress());
        volume.setProgress(30);
        MediaPlayer player = player(hymn);
        // Volume 30 on a bar whose initial value is 50 for half volume maps to 0.3.
        assertEquals(0.3f, shadowOf(player).getLeftVolume(), 0.001f);
        hymn.finish();
        AppHost.settle();
        // The volume is forced to 1 before relaunching, so a 0.3 read later must come from the
        // restored setting.
        player.setVolume(1f, 1f);
        Activity again = AppHost.launch(HymnActivity.getLaunchIntent(app()));
        assertEquals("restored", 30, ((SeekBar) again.findViewById(R.id.volume_progress)).getProgress());
        assertEquals(0.3f, shadowOf(player(again)).getLeftVolume(), 0.001f);
    }

    /** The clock runs, then the service's half-second progress ticker posts the position (5 s at most) until it is shown. */
    private static void tick(Activity hymn, long ms, String shown) throws InterruptedException {
        // Sleeping in real time is needed because the update comes from another thread. The final
        // assert reports the last text shown if 5 s pass without a match.
        AppHost.advance(ms);
        for (int i = 0; i < 50 && !shown.equals(text(hymn, R.id.progress_time)); i++) {
            Thread.sleep(100);
            AppHost.settle();
        }
        assertEquals(shown, text(hymn, R.id.progress_time));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MediaPlayer player(Activity hymn) throws ReflectiveOperationException {
        // These field names are read reflectively, so renaming either field breaks every test
        // here.
        Field service = HymnActivity.class.getDeclaredField("mAnthemService");
        service.setAccessible(true);
        Field player = AnthemService.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        return (MediaPlayer) player.get(service.get(hymn));
    }
}
