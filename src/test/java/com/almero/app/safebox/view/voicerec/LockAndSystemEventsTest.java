/*
 * Robolectric tests that send the list, delete and rename screens into the background and back,
 * and check how each reacts to the lock-screen flag, to a secret-mode unlock setting and to the
 * bumper-off broadcast. setUp writes one one-second recording and runs the list through a full
 * open-and-destroy cycle. screens() then builds all three screens at once for each loop of a test.
 * The delete and rename intents take their id and path from row 0 of that list. Each loop
 * iteration destroys its screen before moving to the next.
 */
package com.almero.app.safebox.view.voicerec;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemProperties;

import com.almero.app.safebox.view.voicerec.activity.DeleteUploadListActivity;
import com.almero.app.safebox.view.voicerec.activity.ListPlayerActivity;
import com.almero.app.safebox.view.voicerec.activity.RenameActivity;
import com.almero.app.safebox.view.voicerec.util.VRUtil;
import com.almero.device.Device;
import com.almero.device.DeviceWindowFlags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock screen on coming back, the lock screen's results and the bumper-off broadcast, on the three screens. */
@RunWith(RobolectricTestRunner.class)
public class LockAndSystemEventsTest {

    @Before
    public void setUp() throws Exception {
        Device.start(RuntimeEnvironment.getApplication());
        Recordings.clear();
        Recordings.amr("memo", 1);
        // The list goes through one full open-and-destroy cycle, so each test starts from a list
        // that has already launched once.
        Recordings.openList().pause().stop().destroy();
    }

    @Test
    public void comingBackStartsTheLockScreenOnceAndItsCancelClosesTheScreen() throws Exception {
        // Both answers, 0 and 101, are tried, and the assertions below expect either one to close
        // the screen the same way.
        for (int result : new int[] {0, 101}) {
            for (ActivityController<? extends Activity> screen : screens()) {
                // The flag is set again before each screen comes back, so no screen depends on
                // what the previous one left in it.
                VRUtil.setSecretBoxLockScreen(true);
                // A pause, stop, restart and resume cycle stands for leaving the screen and
                // returning to it.
                screen.pause().stop().restart().resume();
                ShadowActivity.IntentForResult lock = shadowOf(screen.get()).getNextStartedActivityForResult();
                assertEquals("com.almero.app.safebox.lockscreen", lock.intent.getAction());
                assertEquals(2, lock.requestCode);

                // A second return while the lock screen is still pending must not start it again,
                // so the queue of started activities stays empty.
                screen.pause().stop().restart().resume();
                assertNull(shadowOf(screen.get()).getNextStartedActivityForResult());

                // Delivers the lock screen's answer as an activity result, with the loop's result
                // code and no data.
                shadowOf(screen.get()).receiveResult(lock.intent, result, null);
                assertTrue(screen.get().isFinishing());
                // Whichever code the lock screen returned, the screen closes itself with result
                // 100.
                assertEquals(100, shadowOf(screen.get()).getResultCode());
                screen.pause().stop().destroy();
            }
        }
    }

    @Test
    public void secretModeUnlockKeepsTheLockScreenAway() throws Exception {
        // Registers the nested provider under the Safebox authority, so any query the app makes
        // there gets setting_secret_mode_unlock set to 1.
        Robolectric.buildContentProvider(SafeboxSettings.class).create("com.almero.app.safebox");
        // With the system property also set to 1, a return with the lock flag on must start no
        // activity at all.
        SystemProperties.set("persist.sky.kg.secretmode", "1");
        for (ActivityController<? extends Activity> screen : screens()) {
            VRUtil.setSecretBoxLockScreen(true);
            screen.pause().stop().restart().resume();
            assertNull(shadowOf(screen.get()).getNextStartedActivityForResult());
            screen.pause().stop().destroy();
        }
        // Sets the property back to 0 once every screen has been checked.
        SystemProperties.set("persist.sky.kg.secretmode", "0");
    }

    @Test
    public void theBumperOffBroadcastClosesEachScreenAndItsWindowFlagsGoBack() throws Exception {
        for (ActivityController<? extends Activity> screen : screens()) {
            // The broadcast is sent through the application context, and the screen only receives
            // it once the main looper runs.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.almero.app.fingerscan.bumper.test.off"));
            // Runs the main looper with no time passing, which delivers the queued broadcast.
            Recordings.pass(0);
            assertTrue(screen.get().isFinishing());
            screen.pause().stop().destroy();
            // After destroy, the window's OEM flags must be back to 0.
            assertEquals(0, DeviceWindowFlags.getOemFlags(screen.get().getWindow().getAttributes()));
        }
    }

    /**
     * Builds the list, delete and rename screens in that order, all set up and alive together; the
     * caller destroys each one in turn.
     */
    private static List<ActivityController<? extends Activity>> screens() throws InterruptedException {
        ActivityController<ListPlayerActivity> list = Recordings.openList();
        // The delete screen is started with the type DELETEMODE and no data URI.
        Intent delete = new Intent().setClassName(Device.PACKAGE, DeleteUploadListActivity.class.getName()).setType("DELETEMODE");
        // The rename screen gets the id and current path of the list's first row, so the list must
        // already hold the recording that setUp wrote.
        Intent rename = new Intent().setClassName(Device.PACKAGE, RenameActivity.class.getName())
                .putExtra("FILEID", list.get().onGetVoiceItemID(0)).putExtra("FILEPATH", list.get().onGetVoiceItemCurrentPath(0));
        return List.of(list,
                Robolectric.buildActivity(DeleteUploadListActivity.class, delete).setup(),
                Robolectric.buildActivity(RenameActivity.class, rename).setup());
    }

    /** The Safebox app's settings, with unlocking in secret mode turned on. */
    public static class SafeboxSettings extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Answers every query with one row, whatever the URI, projection or selection; that
            // row's only column, setting_secret_mode_unlock, is 1.
            MatrixCursor settings = new MatrixCursor(new String[] {"setting_secret_mode_unlock"});
            settings.addRow(new Object[] {1});
            return settings;
        }

        @Override
        public String getType(Uri uri) {
            // Type lookups, inserts, deletes and updates answer null or zero and change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
