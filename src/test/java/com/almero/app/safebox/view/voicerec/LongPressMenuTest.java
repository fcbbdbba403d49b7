/*
 * Robolectric tests that long-press a row of the list screen and pick one of its three menu items
 * by position. Item 0 opens the rename screen, item 1 hands the file to the transfer service, and
 * item 2 asks for confirmation and then deletes. Each test writes recordings into the protected
 * folder, sometimes registers a row through movedIn so the recording remembers an outside folder,
 * and then calls open(). tearDown destroys the list that open() created. The helpers dialog(),
 * save() and field() all read the latest shown dialog, so they reach the rename dialog only while
 * it is the newest one.
 */
package com.almero.app.safebox.view.voicerec;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.safebox.view.voicerec.activity.ListPlayerActivity;
import com.almero.app.safebox.view.voicerec.activity.RenameActivity;
import com.almero.app.safebox.view.voicerec.util.VRUtil;
import com.almero.device.Device;
import com.almero.device.TransferService;
import com.almero.widget.SkyEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The long-press menu of a row: rename, move to the voice recorder, delete. */
@RunWith(RobolectricTestRunner.class)
public class LongPressMenuTest {
    /**
     * The folder that movedIn records as a recording's origin; files with such a row are expected
     * to be moved back here.
     */
    private static final String ORIGINAL = "/storage/sdcard0/voicerecorder/voicerec/";
    private ActivityController<ListPlayerActivity> list;
    private ListPlayerActivity screen;

    @Before
    public void setUp() throws Exception {
        Device.start(RuntimeEnvironment.getApplication());
        Recordings.clear();
    }

    @After
    public void tearDown() {
        // list is set only by open(), which each test calls.
        list.pause().stop().destroy();
    }

    @Test
    public void renameRenamesTheFileAndItsRow() throws Exception {
        // Registering the row first gives the recording an original folder, and the _data check
        // below relies on it.
        Uri first = movedIn(Recordings.amr("first", 1));
        open();
        RenameActivity rename = rename("first");
        SkyEditText field = field();
        assertEquals("first", field.getText().toString());
        // Save starts disabled because the text still equals the current title.
        assertFalse(save().isEnabled());
        assertNotNull(field.getChildDeleteButton().getBackground());
        assertNotNull(field.getChildUndoButton().getBackground());

        field.getChildEditText().setText("meeting notes");
        assertTrue(save().isEnabled());
        // A click followed by a looper run with no time passing lets the rename and its toast
        // complete.
        save().performClick();
        Recordings.pass(0);
        assertEquals(screen.getString(R.string.renamed), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isFinishing());
        assertTrue(new File(Device.SAFE_FOLDER, "meeting notes.amr").exists());
        assertFalse(new File(Device.SAFE_FOLDER, "first.amr").exists());
        // title and current path follow the new name, while _data keeps the original folder under
        // the new file name.
        try (Cursor row = screen.getContentResolver().query(first, new String[] {"title", "_currentpath", "_data", "date_modified"}, null, null, null)) {
            row.moveToFirst();
            assertEquals("meeting notes", row.getString(0));
            assertEquals("/data/safe_contents/Voicerec/meeting notes.amr", row.getString(1));
            assertEquals(ORIGINAL + "meeting notes.amr", row.getString(2));
            // date_modified is in seconds, so the clock in milliseconds is divided by 1000 and
            // must be within a minute of it.
            assertTrue(Math.abs(row.getLong(3) - System.currentTimeMillis() / 1000) < 60);
        }
        // The list shows the new title only after two seconds of settling.
        Device.settle(Duration.ofSeconds(2));
        assertEquals(List.of("meeting notes 00:01.0 0.002MB"), ListAtStartTest.rows(screen));
    }

    @Test
    public void renameRefusesBadNamesAndTheNameOfAnotherRecordingAndKeepsTheRowWhenTheFileStays() throws Exception {
        Recordings.amr("first", 1);
        Recordings.amr("second", 1);
        open();
        rename("first");
        SkyEditText field = field();

        // The slash and everything after it are dropped: typing a/b leaves a and shows the
        // invalid-name toast.
        field.getChildEditText().setText("a/b");
        assertEquals("a", field.getText().toString());
        assertEquals(screen.getString(R.string.invalid_fillename), ShadowToast.getTextOfLatestToast());

        // An emoji, written as its surrogate pair, is also refused, with its own toast, and the
        // text stays a.
        field.getChildEditText().append("\uD83D\uDE00");
        assertEquals("a", field.getText().toString());
        assertEquals(screen.getString(R.string.invalid_imoji), ShadowToast.getTextOfLatestToast());

        // Leading spaces are stripped; blank text or the current title keeps save disabled.
        field.getChildEditText().setText("  talk");
        assertEquals("talk", field.getText().toString());
        assertTrue(save().isEnabled());
        field.getChildEditText().setText("   ");
        assertFalse(save().isEnabled());
        field.getChildEditText().setText("first");
        assertFalse(save().isEnabled());

        // The delete button clears the field, and undo restores the text from before the clear.
        field.getChildDeleteButton().performClick();
        assertEquals("", field.getText().toString());
        field.getChildUndoButton().performClick();
        assertEquals("first", field.getText().toString());

        // Saving under the name of another recording shows the same-file toast and leaves
        // first.amr in place.
        field.getChildEditText().setText("second");
        save().performClick();
        Recordings.pass(0);
        assertEquals(screen.getString(R.string.same_file), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Device.SAFE_FOLDER, "first.amr").exists());

        // A directory named taken.amr blocks the target path, so the file rename fails and the row
        // must keep its old title.
        new File(Device.SAFE_FOLDER, "taken.amr").mkdir();
        rename("first");
        field().getChildEditText().setText("taken");
        save().performClick();
        Recordings.pass(0);
        assertEquals(screen.getString(R.string.rename_failed), ShadowToast.getTextOfLatestToast());
        // Looks the row up by its current path, which must still end in first.amr.
        try (Cursor row = screen.getContentResolver().query(SafeboxVRProvider.CONTENT_URI, new String[] {"title"},
                "_currentpath = ?", new String[] {Device.SAFE_FOLDER + "/first.amr"}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("first", row.getString(0));
        }
        File moved = new File(Device.SAFE_FOLDER, "moved.amr");
        // VRUtil.rename on its own can still move first.amr, so the file is still where the row
        // says it is.
        assertTrue(VRUtil.rename(new File(Device.SAFE_FOLDER, "first.amr"), moved));
        assertTrue(moved.isFile());
    }

    @Test
    public void moveHandsTheFileToTheTransferServiceWhichMovesItBack() throws Exception {
        // Only first gets an original folder; second has none.
        movedIn(Recordings.amr("first", 1));
        Recordings.amr("second", 1);
        open();
        choose("first", 1);
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(TransferService.ACTION, request.getAction());
        // The service gets two parallel lists: the file's protected path, and the folder it came
        // from.
        assertEquals(List.of("/data/safe_contents/Voicerec/first.amr"), request.getStringArrayListExtra("FILELIST"));
        assertEquals(List.of(ORIGINAL), request.getStringArrayListExtra("DIRECTORYLIST"));
        // The settle lets no time pass, so first's move is still unfinished when second is chosen,
        // and the test expects that request to be refused with a toast.
        Device.settle(Duration.ZERO);

        choose("second", 1);
        assertEquals(screen.getString(R.string.export_start_failed), ShadowToast.getTextOfLatestToast());

        // After two seconds, first is back in its original folder and only second is listed.
        Device.settle(Duration.ofSeconds(2));
        assertTrue(new File(ORIGINAL, "first.amr").exists());
        assertEquals(List.of("second 00:01.0 0.002MB"), ListAtStartTest.rows(screen));
        // second has no original folder, so it goes to the voice recorder's folder and the list
        // becomes empty.
        choose("second", 1);
        Device.settle(Duration.ofSeconds(2));
        assertTrue(new File(Recordings.VOICE_RECORDER_FOLDER, "second.amr").exists());
        assertTrue(screen.findViewById(R.id.empty_list).isShown());
    }

    @Test
    public void deleteAsksThenDeletesTheFileAndItsRow() throws Exception {
        File first = Recordings.amr("first", 1);
        Recordings.amr("second", 1);
        open();
        // Delete must first show a confirmation dialog before anything is removed.
        choose("first", 2);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.Dialog_Question_Delete_MSG), shadowOf(question).getMessage().toString());
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Recordings.pass(0);
        assertEquals(screen.getString(R.string.Dialog_Deleted_MSG), ShadowToast.getTextOfLatestToast());
        assertFalse(first.exists());
        Device.settle(Duration.ofSeconds(2));
        assertEquals(List.of("second 00:01.0 0.002MB"), ListAtStartTest.rows(screen));

        // The second deletion skips the toast check and only waits for the empty view to replace
        // the list.
        choose("second", 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.settle(Duration.ofSeconds(2));
        assertTrue(screen.findViewById(R.id.empty_list).isShown());
        assertFalse(screen.findViewById(R.id.record_list).isShown());
    }

    /** A recording that another program moved in: its row names the folder it came from. */
    private static Uri movedIn(File recording) {
        // Inserts a row through the provider with _data in ORIGINAL, a duration of 1000 ms and the
        // file's real size. For example, first.amr gives the title first and a _data path ending
        // in voicerec/first.amr.
        ContentValues values = new ContentValues();
        values.put("_data", ORIGINAL + recording.getName());
        // replace removes every occurrence of .amr, not only the suffix.
        values.put("title", recording.getName().replace(".amr", ""));
        values.put("duration", 1000);
        values.put("_size", recording.length());
        return RuntimeEnvironment.getApplication().getContentResolver().insert(SafeboxVRProvider.CONTENT_URI, values);
    }

    private void open() throws InterruptedException {
        list = Recordings.openList();
        screen = list.get();
    }

    /** Long-presses the row of the recording and chooses the menu item at the position given. */
    private void choose(String title, int item) {
        // Looks only at the rows the ListView has laid out, and passes the child index as the
        // position, so the match holds only while the first child is row 0.
        ListView rows = (ListView) screen.findViewById(R.id.record_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (title.equals(((TextView) rows.getChildAt(i).findViewById(R.id.text11)).getText().toString())) {
                // Calls the long-click listener directly instead of simulating a touch.
                rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(i), i, rows.getItemIdAtPosition(i));
                AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
                assertEquals(title, shadowOf(menu).getTitle().toString());
                // The menu must carry the row's title and hold exactly three items.
                assertEquals(3, menu.getListView().getAdapter().getCount());
                shadowOf(menu).clickOnItem(item);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Picks item 0, checks that the started intent targets RenameActivity with the file's
     * protected path, and then builds that screen itself.
     */
    private RenameActivity rename(String title) {
        choose(title, 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(RenameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/data/safe_contents/Voicerec/" + title + ".amr", intent.getStringExtra("FILEPATH"));
        return Robolectric.buildActivity(RenameActivity.class, intent).setup().get();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static View save() {
        return dialog().getButton(AlertDialog.BUTTON_POSITIVE);
    }

    private static SkyEditText field() {
        // The field is found by searching the dialog's whole view tree, not by id.
        return find(dialog().getWindow().getDecorView());
    }

    /**
     * A depth-first search that returns the first SkyEditText it meets, or null if the tree has
     * none.
     */
    private static SkyEditText find(View view) {
        if (view instanceof SkyEditText) {
            return (SkyEditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SkyEditText found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
