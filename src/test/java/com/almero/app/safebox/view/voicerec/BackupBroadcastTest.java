/*
 * Sends the Safebox backup start and stop broadcasts and checks which TransferService requests
 * follow. Only broadcasts whose app extra is voice start anything. A start sends each recording
 * toward the folder it came from, as recorded in the provider, or otherwise toward the voice
 * recorder folder. A stop sent during that transfer leaves the already-moved call.amr outside the
 * safe folder and the other two recordings inside it.
 */
package com.almero.app.safebox.view.voicerec;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import com.almero.device.Device;
import com.almero.device.TransferService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Safebox app's backup broadcasts, as SafeBoxRestoreReceiver takes them. */
@RunWith(RobolectricTestRunner.class)
public class BackupBroadcastTest {
    /**
     * Origin folder recorded for call.amr; it is created and cleared of call.amr before each test,
     * so the restore can be seen arriving there.
     */
    private static final String ELSEWHERE = "/storage/sdcard0/Sounds/";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.start(app);
        Recordings.clear();
        new File(ELSEWHERE).mkdirs();
        new File(ELSEWHERE, "call.amr").delete();
    }

    @Test
    public void startSendsEveryRecordingBackToItsFolderAndStopEndsTheTransfer() throws Exception {
        File call = Recordings.amr("call", 1);
        ContentValues values = new ContentValues();
        values.put("_data", ELSEWHERE + "call.amr");
        values.put("mime_type", "audio/amr");
        // Records in the provider that call.amr came from ELSEWHERE; memo and talk get no such
        // row.
        app.getContentResolver().insert(SafeboxVRProvider.CONTENT_URI, values);
        Recordings.amr("memo", 1);
        Recordings.amr("talk", 1);
        // Opening and closing the list once comes before the broadcasts, and the started services
        // are then cleared so later checks see only what the broadcasts start.
        Recordings.openList().pause().stop().destroy();
        shadowOf(app).clearStartedServices();

        // A start meant for another app, and a voice stop while nothing is running, both start no
        // service.
        send("com.almero.app.safebox.backup.start", "music");
        assertNull(shadowOf(app).peekNextStartedService());
        send("com.almero.app.safebox.backup.stop", "voice");
        assertNull(shadowOf(app).peekNextStartedService());

        send("com.almero.app.safebox.backup.start", "voice");
        Intent restore = shadowOf(app).peekNextStartedService();
        assertEquals(TransferService.ACTION, restore.getAction());
        assertTrue(restore.getBooleanExtra("RESTORE", false));
        // TRANSMODE 2 and RESTORE true mark a restore, and each file's destination sits in
        // DIRECTORYLIST at the same index it has in FILELIST.
        assertEquals(2, restore.getIntExtra("TRANSMODE", 0));
        List<String> files = restore.getStringArrayListExtra("FILELIST");
        List<String> folders = restore.getStringArrayListExtra("DIRECTORYLIST");
        assertEquals(3, files.size());
        assertEquals(ELSEWHERE, folders.get(files.indexOf(call.getPath())));
        assertEquals(Recordings.VOICE_RECORDER_FOLDER + "/", folders.get(files.indexOf(Device.SAFE_FOLDER + "/memo.amr")));
        // After MOVE_MILLIS of device time, call.amr has arrived in ELSEWHERE.
        Device.settle(Duration.ofMillis(TransferService.MOVE_MILLIS));
        assertTrue(new File(ELSEWHERE, "call.amr").exists());

        // The stop sends a request with STOP true; after settling, call.amr is gone from the safe
        // folder and exactly two .amr files remain there.
        send("com.almero.app.safebox.backup.stop", "voice");
        assertTrue(shadowOf(app).peekNextStartedService().getBooleanExtra("STOP", false));
        Device.settle(Duration.ofSeconds(3));
        assertFalse(call.exists());
        assertEquals(2, Device.SAFE_FOLDER.list((dir, name) -> name.endsWith(".amr")).length);
        // A second stop starts nothing.
        send("com.almero.app.safebox.backup.stop", "voice");
        assertNull(shadowOf(app).peekNextStartedService());
    }

    private void send(String action, String appName) throws InterruptedException {
        app.sendBroadcast(new Intent(action).putExtra("app", appName));
        // pass(0) follows every broadcast before any check of started services.
        Recordings.pass(0);
    }
}
