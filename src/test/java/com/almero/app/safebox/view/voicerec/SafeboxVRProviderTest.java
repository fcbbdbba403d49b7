/*
 * Robolectric tests that use SafeboxVRProvider only through the application's ContentResolver, as
 * another app would. They cover the defaults filled on insert, updates and deletes limited to one
 * id, the four offered sort orders, the MIME types, and unknown paths. Rows are written with
 * insert() or directly. They are read back through count(), title(), row() and titles().
 */
package com.almero.app.safebox.view.voicerec;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.almero.device.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The provider as another app uses it, through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class SafeboxVRProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        Device.start(RuntimeEnvironment.getApplication());
        Recordings.clear();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void insertFillsTheDefaults() {
        ContentValues moved = new ContentValues();
        // Only _data is given. The expected row has title unknown, type audio/qcp to match the
        // .qcp name, current path in the protected folder under the same file name, is_music 1 and
        // duration 0.
        moved.put("_data", "/storage/sdcard0/voicerecorder/voicerec/memo.qcp");
        Uri memo = resolver.insert(SafeboxVRProvider.CONTENT_URI, moved);
        assertEquals("unknown|audio/qcp|/data/safe_contents/Voicerec/memo.qcp|1|0", row(memo));

        // With no values at all, every field takes its default and the current path ends in
        // unknown.
        Uri bare = resolver.insert(SafeboxVRProvider.CONTENT_URI, new ContentValues());
        assertEquals("unknown|unknown|/data/safe_contents/Voicerec/unknown|1|0", row(bare));

        // Each insert is expected to send at least one change notice.
        assertTrue(shadowOf(resolver).getNotifiedUris().size() >= 2);
        // Inserting into an item URI raises SQLException.
        assertThrows(android.database.SQLException.class, () -> resolver.insert(memo, new ContentValues()));
    }

    @Test
    public void updateAndDeleteOfOneIdLeaveTheOtherRows() {
        Uri first = insert("first");
        Uri second = insert("second");
        assertEquals(2, count(SafeboxVRProvider.CONTENT_URI));
        assertEquals(1, count(first));

        ContentValues renamed = new ContentValues();
        renamed.put("title", "renamed");
        // On an item URI the caller's selection is combined with the id, so title = second matches
        // nothing on row first.
        assertEquals(0, resolver.update(first, renamed, "title = ?", new String[] {"second"}));
        // Even OR 1 cannot widen the update past the one id, so exactly one row changes.
        assertEquals(1, resolver.update(first, renamed, "title = ? OR 1", new String[] {"nobody"}));
        assertEquals(1, resolver.update(first, renamed, null, null));
        assertEquals("renamed", title(first));
        assertEquals("second", title(second));

        // Delete is limited to the id in the same way, so first survives.
        assertEquals(1, resolver.delete(second, "title = ? OR 1", new String[] {"nobody"}));
        assertEquals(1, count(first));
        assertEquals(0, count(second));
        assertEquals(1, resolver.delete(first, null, null));
        assertEquals(0, count(SafeboxVRProvider.CONTENT_URI));
        // Deleting second sends a notice on second's own URI.
        assertTrue(shadowOf(resolver).getNotifiedUris().stream().anyMatch(n -> n.uri.equals(second)));
    }

    @Test
    public void theOfferedSortOrdersSortByTitleAndByDate() {
        for (String title : new String[] {"b", "a", "c"}) {
            ContentValues values = new ContentValues();
            values.put("title", title);
            // c gets the older date 1 while a and b share 2, so the date orders fix only c's
            // place: first when ascending, last when descending.
            values.put("date_modified", title.equals("c") ? 1 : 2);
            resolver.insert(SafeboxVRProvider.CONTENT_URI, values);
        }
        assertEquals("abc", titles(SafeboxVRProvider.TITLE_ASC_SORT_ORDER));
        assertEquals("cba", titles(SafeboxVRProvider.TITLE_DES_SORT_ORDER));
        assertEquals("c", titles(SafeboxVRProvider.DATE_ASC_SORT_ORDER).substring(0, 1));
        assertEquals("c", titles(SafeboxVRProvider.DATE_DES_SORT_ORDER).substring(2));
    }

    private String titles(String sortOrder) {
        StringBuilder titles = new StringBuilder();
        try (Cursor c = resolver.query(SafeboxVRProvider.CONTENT_URI, new String[] {"title"}, null, null, sortOrder)) {
            while (c.moveToNext()) {
                titles.append(c.getString(0));
            }
        }
        return titles.toString();
    }

    @Test
    public void typesAndUnknownUris() {
        Uri item = ContentUris.withAppendedId(SafeboxVRProvider.CONTENT_URI, 7);
        // The table URI reports the dir type and an id URI the item type, even for an id with no
        // row.
        assertEquals("vnd.android.cursor.dir/com.almero.app.safebox.view.voicerec", resolver.getType(SafeboxVRProvider.CONTENT_URI));
        assertEquals("vnd.android.cursor.item/com.almero.app.safebox.view.voicerec", resolver.getType(item));
        // A path that is neither the table nor one of its ids raises IllegalArgumentException on
        // query, update, delete and getType.
        Uri unknown = Uri.parse("content://" + SafeboxVRProvider.AUTHORITY + "/other");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, new ContentValues(), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
    }

    private Uri insert(String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("mime_type", "audio/amr");
        return resolver.insert(SafeboxVRProvider.CONTENT_URI, values);
    }

    private int count(Uri uri) {
        // A null projection and selection count every row the URI covers.
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    private String title(Uri uri) {
        try (Cursor c = resolver.query(uri, new String[] {"title"}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /**
     * Joins five columns with | and requires exactly one row; for example, memo.qcp gives
     * unknown|audio/qcp|/data/safe_contents/Voicerec/memo.qcp|1|0.
     */
    private String row(Uri uri) {
        try (Cursor c = resolver.query(uri, new String[] {"title", "mime_type", "_currentpath", "is_music", "duration"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getInt(3) + "|" + c.getInt(4);
        }
    }
}
