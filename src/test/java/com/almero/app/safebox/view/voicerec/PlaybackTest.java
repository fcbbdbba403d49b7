/*
 * Robolectric tests of the list screen's player panel: the buttons, stopping at the end, dragging
 * the seek bar, calls and unreadable files, and overlapping loads. Each test writes AMR files into
 * the protected folder and opens the list. It then reads the player state from VRUtil and the
 * panel's views by id. Playback runs on the app's own threads. So the tests alternate
 * Recordings.waitFor, which spins the main looper until a condition holds, with Recordings.pass,
 * which advances looper time. press lets 250 ms of looper time pass before every click.
 */
package com.almero.app.safebox.view.voicerec;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almero.app.safebox.view.voicerec.activity.ListPlayerActivity;
import com.almero.app.safebox.view.voicerec.fragments.FragmentForPlay;
import com.almero.app.safebox.view.voicerec.util.VRConst;
import com.almero.app.safebox.view.voicerec.util.VRUtil;
import com.almero.device.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player panel of the list screen, on the recordings of the protected folder. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private ActivityController<ListPlayerActivity> list;
    private ListPlayerActivity screen;

    @Before
    public void setUp() throws Exception {
        Device.start(RuntimeEnvironment.getApplication());
        Recordings.clear();
    }

    @After
    public void tearDown() {
        list.pause().stop().destroy();
    }

    private void open() throws InterruptedException {
        list = Recordings.openList();
        screen = list.get();
    }

    @Test
    public void playPauseAndStopThroughTheButtons() throws Exception {
        Recordings.amr("speech", 3);
        open();
        press(R.id.button_play);
        // Play is asynchronous, so the test waits for PLAYSTATE before letting time pass.
        Recordings.waitFor(() -> VRUtil.getPlayerState() == VRConst.PLAYSTATE);
        Recordings.pass(1000);
        // While playing, the pause and stop buttons replace the play button.
        assertTrue(shown(R.id.play_pause_stop_layout) && !shown(R.id.play_button_layout));
        assertEquals(R.drawable.voice_recording_playon, playingIcon());
        int playing = seekBar().getProgress();
        // After 1000 ms the bar should read about 1000, with 50 ms either way allowed for the
        // start.
        assertTrue(playing >= 950 && playing <= 1050);
        assertEquals(VRUtil.durationToString(playing), text(R.id.playing_time));

        press(R.id.button_pause);
        // The position and timer are captured at pause, and neither may move during the next
        // second.
        int atPause = VRUtil.getPlayerUnit().getCurrentPosition();
        String timerAtPause = text(R.id.playing_time);
        Recordings.pass(1000);
        assertTrue(shown(R.id.play_button_layout) && !shown(R.id.play_pause_stop_layout));
        assertEquals(R.drawable.voice_recording_pause, playingIcon());
        assertEquals(atPause, VRUtil.getPlayerUnit().getCurrentPosition());
        assertEquals(timerAtPause, text(R.id.playing_time));

        press(R.id.button_play);
        Recordings.waitFor(() -> VRUtil.getPlayerState() == VRConst.PLAYSTATE);
        int resumedAt = VRUtil.getPlayerUnit().getCurrentPosition();
        // Playback resumes within 40 ms of where it paused.
        assertTrue(Math.abs(resumedAt - atPause) <= 40);
        Recordings.pass(500);
        // After another 500 ms the bar must be at least 450 past the resume point.
        assertTrue(seekBar().getProgress() >= resumedAt + 450);

        // Stop sets the state to NONESTATE, the timer to 00:00.0 and the bar to 0, and shows play
        // again.
        press(R.id.button_stop);
        assertEquals(VRConst.NONESTATE, VRUtil.getPlayerState());
        assertEquals("00:00.0", text(R.id.playing_time));
        assertEquals(0, seekBar().getProgress());
        assertTrue(shown(R.id.play_button_layout));
    }

    @Test
    public void playbackStopsByItselfAtTheEnd() throws Exception {
        Recordings.amr("short", 1);
        open();
        press(R.id.button_play);
        Recordings.waitFor(() -> VRUtil.getPlayerState() == VRConst.PLAYSTATE);
        // 1500 ms is past the end of the one-second file, so the player must have stopped on its
        // own.
        Recordings.pass(1500);
        assertEquals(VRConst.NONESTATE, VRUtil.getPlayerState());
        assertEquals("00:00.0", text(R.id.playing_time));
        assertTrue(shown(R.id.play_button_layout));
        assertFalse(VRUtil.getPlayerUnit().isPlaying());
    }

    @Test
    public void draggingTheSeekBarPausesAndPlaysOnFromTheDraggedPointAndAnotherRowStopsIt() throws Exception {
        Recordings.amr("first", 3);
        Recordings.amr("second", 5);
        open();
        press(R.id.button_play);
        Recordings.waitFor(() -> VRUtil.getPlayerState() == VRConst.PLAYSTATE);
        Recordings.pass(200);

        SeekBar bar = seekBar();
        // Every touch lands at half the bar's height; the drag starts where the thumb currently
        // is.
        float y = bar.getHeight() / 2f;
        touch(bar, android.view.MotionEvent.ACTION_DOWN, xAt(bar, bar.getProgress()), y);
        // Moving the thumb to 2000 ms pauses the player and shows a bubble with the dragged time.
        touch(bar, android.view.MotionEvent.ACTION_MOVE, xAt(bar, 2000), y);
        assertEquals(VRConst.PAUSESTATE, VRUtil.getPlayerState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bubble_layout).getVisibility());
        assertEquals(VRUtil.durationToString(bar.getProgress()), text(R.id.bubble_text));

        // Releasing the thumb plays on from about 2000 ms, on the bar and in the player within 50
        // ms, and hides the bubble.
        touch(bar, android.view.MotionEvent.ACTION_UP, xAt(bar, 2000), y);
        Recordings.waitFor(() -> VRUtil.getPlayerState() == VRConst.PLAYSTATE);
        assertTrue(Math.abs(bar.getProgress() - 2000) < 50);
        assertTrue(Math.abs(VRUtil.getPlayerUnit().getCurrentPosition() - 2000) < 50);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.bubble_layout).getVisibility());

        ListView rows = (ListView) screen.findViewById(R.id.record_list);
        // With two rows, 1 minus the current row is the other row: current 0 gives 1.
        int other = 1 - screen.onGetCurrentItem();
        rows.performItemClick(rows.getChildAt(other), other, rows.getItemIdAtPosition(other));
        // Clicking another row stops playback, shows that row's duration and resets the timer.
        assertEquals(VRConst.NONESTATE, VRUtil.getPlayerState());
        assertEquals(VRUtil.durationToString(screen.onGetVoiceItemDuration(other)), text(R.id.file_time));
        assertEquals("00:00.0", text(R.id.playing_time));
    }

    @Test
    public void playIsRefusedDuringACallAndAFileTheEngineCannotReadFails() throws Exception {
        // A text file with an .amr name acts as the recording the engine cannot read.
        try (FileWriter writer = new FileWriter(new File(Device.SAFE_FOLDER, "broken.amr"))) {
            writer.write("not a recording");
        }
        open();
        TelephonyManager telephony = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
        // During an off-hook call, play is refused with a toast, and 500 ms later nothing is
        // playing.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        press(R.id.button_play);
        assertEquals(screen.getString(R.string.unable_to_play_during_call), ShadowToast.getTextOfLatestToast());
        Recordings.pass(500);
        assertEquals(VRConst.NONESTATE, VRUtil.getPlayerState());

        // Once the call ends, play fails on the broken file; the key lock must be released and the
        // state must go back to none.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        press(R.id.button_play);
        Recordings.waitFor(() -> screen.getString(R.string.playback_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.getKeyLock());
        assertEquals(VRConst.NONESTATE, VRUtil.getPlayerState());
    }

    @Test
    public void aSecondLoadDropsTheAnswerThatTheFirstLeftPending() throws Exception {
        Recordings.amr("speech", 3);
        open();
        Recordings.pass(250);
        FragmentForPlay panel = (FragmentForPlay) screen.getFragmentManager().findFragmentByTag("PlayFragment");
        // onPlay is called directly on the panel found by its tag.
        panel.onPlay();
        // Sleeps up to 2000 times 5 ms without running the looper, and stops as soon as the first
        // load has queued something on it.
        for (int i = 0; i < 2000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(5);
        }
        // The second load arrives before the queued answer runs, and playback must still reach
        // PLAYSTATE.
        panel.onPlay();
        Recordings.waitFor(() -> VRUtil.getPlayerState() == VRConst.PLAYSTATE);
    }

    private void press(int id) {
        Recordings.pass(250);
        screen.findViewById(id).performClick();
    }

    private boolean shown(int id) {
        return screen.findViewById(id).isShown();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private SeekBar seekBar() {
        return (SeekBar) screen.findViewById(R.id.progressSeekBar);
    }

    private int playingIcon() {
        ListView rows = (ListView) screen.findViewById(R.id.record_list);
        // The current row's icon must be visible, and its drawable's resource id tells playing
        // from paused.
        View icon = rows.getChildAt(screen.onGetCurrentItem()).findViewById(R.id.icon_playing);
        assertEquals(View.VISIBLE, icon.getVisibility());
        return shadowOf(((android.widget.ImageView) icon).getDrawable()).getCreatedFromResId();
    }

    /**
     * Maps a progress value to an x between the paddings. For example, width 1000, paddings 10 and
     * 10, max 3000 and progress 2000 give 10 + 980 × 2000 / 3000 ≈ 663.3.
     */
    private static float xAt(SeekBar bar, int progress) {
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        return bar.getPaddingLeft() + track * progress / (float) bar.getMax();
    }

    private static void touch(SeekBar bar, int action, float x, float y) {
        // The down time and the event time are the same uptime moment, and meta state is 0.
        long now = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
