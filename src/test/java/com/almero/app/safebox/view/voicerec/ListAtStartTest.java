/*
 * Opens the list screen over a seeded safe folder and checks which files become rows, which are
 * dropped or kept, the folder permissions and the stored modification date. It then checks the
 * empty view. rows() is shared with the other tests in this package to read what the screen shows.
 */
package com.almero.app.safebox.view.voicerec;

import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.safebox.view.voicerec.activity.ListPlayerActivity;
import com.almero.device.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListAtStartTest {

    @Before
    public void setUp() throws Exception {
        Device.start(RuntimeEnvironment.getApplication());
        Recordings.clear();
    }

    @Test
    public void listShowsTheRecordingsOfTheFolderAndDropsGoneOnesOnTheNextStart() throws Exception {
        // A one-second and a three-second recording, an empty .amr and a text file; only the two
        // non-empty recordings are expected to become rows.
        File first = Recordings.amr("first", 1);
        Recordings.amr("second", 3);
        File empty = new File(Device.SAFE_FOLDER, "empty.amr");
        empty.createNewFile();
        File notes = new File(Device.SAFE_FOLDER, "notes.txt");
        try (FileWriter writer = new FileWriter(notes)) {
            writer.write("not a recording");
        }

        // The folder is made writable for everyone before opening, so the check below shows that
        // the list resets it to owner-only.
        Device.SAFE_FOLDER.setWritable(true, false);
        ActivityController<ListPlayerActivity> list = Recordings.openList();
        assertEquals(List.of("first 00:01.0 0.002MB", "second 00:03.0 0.005MB"), rows(list.get()));
        // The empty .amr is deleted, while the file that is not .amr is left alone.
        assertFalse(empty.exists());
        assertTrue(notes.exists());
        assertEquals(PosixFilePermissions.fromString("rwx------"), Files.getPosixFilePermissions(Device.SAFE_FOLDER.toPath()));
        try (Cursor row = list.get().getContentResolver().query(SafeboxVRProvider.CONTENT_URI, new String[] {"date_modified"},
                "title = ?", new String[] {"first"}, null)) {
            assertTrue(row.moveToFirst());
            // date_modified is stored in seconds, so lastModified in milliseconds is divided by
            // 1000; for example, 5500 ms gives 5.
            assertEquals(first.lastModified() / 1000, row.getLong(0));
        }
        list.pause().stop().destroy();

        // A recording deleted while the list is closed is gone from the rows the next time the
        // list starts.
        first.delete();
        list = Recordings.openList();
        assertEquals(List.of("second 00:03.0 0.005MB"), rows(list.get()));
        list.pause().stop().destroy();
    }

    @Test
    public void emptyFolderShowsTheEmptyViewWithItsImportButton() throws Exception {
        ActivityController<ListPlayerActivity> list = Recordings.openList();
        ListPlayerActivity screen = list.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_list).getVisibility());
        // With no recordings, the list view is GONE and the empty view with its import button is
        // shown instead.
        assertEquals(View.GONE, screen.findViewById(R.id.record_list).getVisibility());
        Button importButton = (Button) screen.findViewById(R.id.import_safebox);
        assertTrue(importButton.isShown());
        assertEquals(screen.getString(R.string.list_import_safebox), importButton.getText().toString());
        list.pause().stop().destroy();
    }

    /** Each row's title, duration and size texts, sorted by title. */
    static List<String> rows(ListPlayerActivity screen) {
        ListView listView = (ListView) screen.findViewById(R.id.record_list);
        List<String> rows = new ArrayList<>();
        // Only attached child views are read, so rows scrolled off screen are not included.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View row = listView.getChildAt(i);
            rows.add(text(row, R.id.text11) + " " + text(row, R.id.text21) + " " + text(row, R.id.text22));
        }
        rows.sort(null);
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
