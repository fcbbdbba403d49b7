package com.almero.app.safebox.view.voicerec;

import android.content.Intent;
import android.os.Looper;

import com.almero.app.safebox.view.voicerec.activity.ListPlayerActivity;
import com.almero.device.Device;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: recordings in the protected folder, and the list screen opened over them. */
final class Recordings {
    private Recordings() {
    }

    /** The voice recorder's folder, where recordings that have no original folder are moved back to. */
    static final File VOICE_RECORDER_FOLDER = new File(Device.EXTERNAL_STORAGE, "voicerecorder/voicerec");

    /** Empties the protected folder and the voice recorder's folder. */
    static void clear() {
        for (File folder : new File[] {Device.SAFE_FOLDER, VOICE_RECORDER_FOLDER}) {
            File[] files = folder.listFiles();
            // listFiles gives null for a missing folder, which counts as empty. A subfolder that
            // still has files in it stays.
            for (File file : files == null ? new File[0] : files) {
                file.delete();
            }
        }
    }

    /** An AMR-NB file of the given length (50 frames of 12.2 kbit/s a second). */
    static File amr(String name, int seconds) throws IOException {
        File file = new File(Device.SAFE_FOLDER, name + ".amr");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
            // Every frame is 32 bytes, with 50 frames a second. One second is 6 + 1600 = 1606
            // bytes, which the list shows as 0.002MB.
            byte[] frame = new byte[32];
            frame[0] = 0x3C;
            for (int i = 0; i < seconds * 50; i++) {
                out.write(frame);
            }
        }
        return file;
    }

    /** Opens the list screen as the Safebox app does and lets it settle. */
    static ActivityController<ListPlayerActivity> openList() throws InterruptedException {
        Intent intent = new Intent().setClassName(Device.PACKAGE, ListPlayerActivity.class.getName());
        ActivityController<ListPlayerActivity> list = Robolectric.buildActivity(ListPlayerActivity.class, intent).setup();
        // Two seconds let the list load its rows.
        Device.settle(Duration.ofSeconds(2));
        return list;
    }

    /** Runs the main thread, without letting its clock pass, until the app's own threads bring the condition about. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 2000 tries of 5 ms, about 10 s of real time, before the assert fails.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the given time pass on the main thread. */
    static void pass(int millis) {
        // Moves the main looper's clock on by millis and runs what falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
