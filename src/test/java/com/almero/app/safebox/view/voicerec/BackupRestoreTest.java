/*
 * Checks that a recording inserted through SafeboxVRProvider is also written to a backup database
 * next to the recordings. It also checks that opening the list rebuilds the app's database from
 * that backup after the database file is deleted. originalPath reads the _data value for title
 * memo straight from either file.
 */
package com.almero.app.safebox.view.voicerec;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.almero.app.safebox.view.voicerec.activity.ListPlayerActivity;
import com.almero.device.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    /**
     * Backup copy in the Voicerec safe folder; DATABASE is the app's own file, and deleting it is
     * what makes the list restore from BACKUP.
     */
    private static final String BACKUP = "/data/safe_contents/Voicerec/safeboxvoicerec.db";
    private static final String DATABASE = "/data/data/com.almero.app.safebox.view.voicerec/databases/safeboxvoicerec.db";

    @Before
    public void setUp() throws Exception {
        Device.start(RuntimeEnvironment.getApplication());
        Recordings.clear();
    }

    @Test
    public void changesAreCopiedBesideTheRecordingsAndComeBackWhenTheDatabaseIsMissing() throws Exception {
        File memo = Recordings.amr("memo", 1);
        // another program moves a recording in, through a provider of its own process
        SafeboxVRProvider provider = Robolectric.buildContentProvider(SafeboxVRProvider.class).create("elsewhere").get();
        ContentValues values = new ContentValues();
        values.put("_data", "/storage/sdcard0/voicerecorder/voicerec/memo.amr");
        values.put("title", "memo");
        values.put("duration", 1000);
        values.put("_size", memo.length());
        provider.insert(SafeboxVRProvider.CONTENT_URI, values);
        // The inserted path is already in the backup file before any list screen opens.
        assertEquals("/storage/sdcard0/voicerecorder/voicerec/memo.amr", originalPath(BACKUP));

        // With the app's database gone, opening the list brings back both the memo row and its
        // original path.
        assertTrue(new File(DATABASE).delete());
        ActivityController<ListPlayerActivity> list = Recordings.openList();
        assertEquals(List.of("memo 00:01.0 0.002MB"), ListAtStartTest.rows(list.get()));
        assertEquals("/storage/sdcard0/voicerecorder/voicerec/memo.amr", originalPath(DATABASE));
        list.pause().stop().destroy();
    }

    private static String originalPath(String database) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT _data FROM RecordList_TABLE WHERE title = ?", new String[] {"memo"})) {
            // The cursor is closed by try-with-resources and the database in the finally block, so
            // both are released even when a read throws.
            c.moveToFirst();
            return c.getString(0);
        } finally {
            db.close();
        }
    }
}
