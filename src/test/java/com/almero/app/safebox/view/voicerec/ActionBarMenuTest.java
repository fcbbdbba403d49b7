/*
 * Robolectric tests drive the recordings list through its options menu, the
 * DeleteUploadListActivity it starts for delete and export, and the empty view's import button.
 * Each test seeds recordings through Recordings, calls open(), and for delete or export calls
 * select(), which also checks the started intent's type before building the selection screen from
 * it. Rows are checked with drag(). After a selection screen finishes, back() has to run before
 * the list's rows are read again, because it tears down that screen, resumes the list and settles
 * the device. Every test that opens the list destroys its controller at the end.
 */
package com.almero.app.safebox.view.voicerec;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.almero.app.safebox.view.voicerec.activity.DeleteUploadListActivity;
import com.almero.app.safebox.view.voicerec.activity.ListPlayerActivity;
import com.almero.device.Device;
import com.almero.device.TransferService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list screen's action bar menu: delete several, export, import. */
@RunWith(RobolectricTestRunner.class)
public class ActionBarMenuTest {
    private ActivityController<ListPlayerActivity> list;
    private ListPlayerActivity screen;
    /**
     * Set by select() and torn down by back(); it only ever holds the most recent selection
     * screen.
     */
    private ActivityController<DeleteUploadListActivity> selection;

    @Before
    public void setUp() throws Exception {
        Device.start(RuntimeEnvironment.getApplication());
        Recordings.clear();
    }

    @Test
    public void theMenuOffersDeleteImportAndExportOnlyWithRecordings() throws Exception {
        open();
        Menu menu = shadowOf(screen).getOptionsMenu();
        // With no recordings, every item in the options menu is expected to be hidden.
        for (int i = 0; i < menu.size(); i++) {
            assertFalse(menu.getItem(i).isVisible());
        }
        // Destroyed before reopening, so the second open() builds a new screen that sees the added
        // recording.
        list.pause().stop().destroy();

        Recordings.amr("first", 1);
        open();
        menu = shadowOf(screen).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            int id = menu.getItem(i).getItemId();
            // With one recording, exactly the delete, import and export items are visible, and
            // every other item stays hidden.
            assertEquals(id == R.id.action_delete || id == R.id.action_import || id == R.id.action_export,
                    menu.getItem(i).isVisible());
        }
        list.pause().stop().destroy();
    }

    @Test
    public void deleteRemovesTheRowsCheckedByDraggingAlongTheCheckBoxes() throws Exception {
        File a = Recordings.amr("a", 1);
        File b = Recordings.amr("b", 1);
        File c = Recordings.amr("c", 1);
        open();
        DeleteUploadListActivity delete = select(R.id.action_delete, "DELETEMODE");
        ListView rows = (ListView) delete.findViewById(R.id.deletemode_listview);
        // Dragging from row 0 to row 1 checks both rows, so the counter reads 2 selected and row 2
        // stays unchecked.
        drag(rows, 0, 1);
        assertEquals(2, rows.getCheckedItemCount());
        assertEquals("2 selected", dropDown(delete).getText().toString());
        // Title of the unchecked third row, saved so it can be compared with the only row left
        // after the delete.
        String kept = ((android.widget.TextView) rows.getChildAt(2).findViewById(R.id.text11)).getText().toString();

        delete.findViewById(R.id.action_button_done).performClick();
        // Done first shows a progress dialog. Once pass(0) has run, the dialog is no longer
        // showing, the deleted toast has appeared and the screen is finishing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Recordings.pass(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(delete.getString(R.string.Dialog_Deleted_MSG), ShadowToast.getTextOfLatestToast());
        assertTrue(delete.isFinishing());
        back();
        // The one remaining row shows the kept title with a one-second duration and a size of
        // 0.002MB, and exactly one of the three files is still on disk.
        assertEquals(List.of(kept + " 00:01.0 0.002MB"), ListAtStartTest.rows(screen));
        assertEquals(1, (a.exists() ? 1 : 0) + (b.exists() ? 1 : 0) + (c.exists() ? 1 : 0));
        list.pause().stop().destroy();
    }

    @Test
    public void selectionCountsTheCheckedRowsAndDoneNeedsOne() throws Exception {
        Recordings.amr("a", 1);
        Recordings.amr("b", 1);
        open();
        DeleteUploadListActivity delete = select(R.id.action_delete, "DELETEMODE");
        ListView rows = (ListView) delete.findViewById(R.id.deletemode_listview);
        View done = delete.findViewById(R.id.action_button_done);
        // With nothing checked, Done is disabled and the counter reads 0 selected.
        assertFalse(done.isEnabled());
        assertEquals("0 selected", dropDown(delete).getText().toString());

        // While some rows are unchecked, the drop-down offers select all and hides deselect all.
        PopupMenu menu = openDropDown(delete);
        assertTrue(menu.getMenu().findItem(R.id.action_select_all).isVisible());
        assertFalse(menu.getMenu().findItem(R.id.action_deselect_all).isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_select_all));
        assertEquals("2 selected", dropDown(delete).getText().toString());
        assertTrue(done.isEnabled());

        // A drag that starts and ends on the same row is a single tap that toggles row 1: 2
        // selected becomes 1, and the next tap brings it back to 2.
        drag(rows, 1, 1);
        assertEquals("1 selected", dropDown(delete).getText().toString());
        drag(rows, 1, 1);
        // With every row checked, select all is hidden, and deselect all clears every check and
        // disables Done again.
        menu = openDropDown(delete);
        assertFalse(menu.getMenu().findItem(R.id.action_select_all).isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_deselect_all));
        assertEquals(0, rows.getCheckedItemCount());
        assertFalse(done.isEnabled());

        // Cancel finishes the screen without deleting anything, so both rows are still listed
        // afterwards.
        delete.findViewById(R.id.action_button_cancel).performClick();
        assertTrue(delete.isFinishing());
        back();
        assertEquals(2, ListAtStartTest.rows(screen).size());
        list.pause().stop().destroy();
    }

    @Test
    public void exportAsksThenHandsTheCheckedFilesToTheTransferService() throws Exception {
        Recordings.amr("a", 1);
        Recordings.amr("b", 1);
        open();
        // Answering the export question with the negative button finishes the screen but starts no
        // service, and both rows remain.
        DeleteUploadListActivity export = exportBothRows(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(export.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        back();
        assertEquals(2, ListAtStartTest.rows(screen).size());

        // The positive answer starts TransferService with both checked paths in FILELIST and the
        // voice recorder folder for each of them in DIRECTORYLIST.
        exportBothRows(AlertDialog.BUTTON_POSITIVE);
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(TransferService.ACTION, request.getAction());
        assertEquals(2, request.getStringArrayListExtra("FILELIST").size());
        assertEquals(List.of(VOICE_RECORDER, VOICE_RECORDER), request.getStringArrayListExtra("DIRECTORYLIST"));
        back();
        // After three seconds of device time both files are in the voice recorder folder and the
        // list shows its empty view.
        Device.settle(Duration.ofSeconds(3));
        assertTrue(new File(Recordings.VOICE_RECORDER_FOLDER, "a.amr").exists());
        assertTrue(new File(Recordings.VOICE_RECORDER_FOLDER, "b.amr").exists());
        assertTrue(screen.findViewById(R.id.empty_list).isShown());
        list.pause().stop().destroy();
    }

    @Test
    public void importOpensTheVoiceRecordersImportScreenWhenThereIsSomethingToImport() throws Exception {
        open();
        Button importButton = (Button) screen.findViewById(R.id.import_safebox);
        importButton.performClick();
        // With nothing in the media store, the import button only shows the no-data toast.
        assertEquals(screen.getString(R.string.import_no_data), ShadowToast.getTextOfLatestToast());
        // An audio/mpeg entry alone does not count, so no import screen is started.
        scanned("song", "audio/mpeg");
        importButton.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        // An audio/amr entry counts, but a transfer request started just before the click, and
        // settled for zero time, makes the click show the start-failed toast instead.
        scanned("memo", "audio/amr");
        Recordings.amr("moving", 1);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        screen.startService(new Intent(TransferService.ACTION).putStringArrayListExtra("FILELIST",
                new java.util.ArrayList<>(List.of(Device.SAFE_FOLDER + "/moving.amr"))).putStringArrayListExtra("DIRECTORYLIST",
                new java.util.ArrayList<>(List.of(VOICE_RECORDER))));
        Device.settle(Duration.ZERO);
        importButton.performClick();
        assertEquals(screen.getString(R.string.import_start_failed), ShadowToast.getTextOfLatestToast());
        // After one more second of device time the same click is allowed to start the import
        // screen.
        Device.settle(Duration.ofSeconds(1));

        importButton.performClick();
        // The import screen belongs to the voice recorder package and is asked, by action and type
        // IMPORTMODE, to import into the folder path passed in FILEPATH.
        Intent importScreen = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.almero.app.voicerecorder", importScreen.getComponent().getPackageName());
        assertEquals("com.almero.app.voicerecorder.IMPORT_RECORD_LIST", importScreen.getAction());
        assertEquals("IMPORTMODE", importScreen.getType());
        assertEquals("/data/safe_contents/Voicerec/", importScreen.getStringExtra("FILEPATH"));
        // The result code the import screen returns, here 100, becomes the list's own result as
        // the list finishes.
        shadowOf(screen).receiveResult(importScreen, 100, null);
        assertTrue(screen.isFinishing());
        assertEquals(100, shadowOf(screen).getResultCode());
    }

    /**
     * Folder that the scanned entries and the export destinations point at; the trailing slash
     * matters because the DIRECTORYLIST values are compared as whole strings.
     */
    private static final String VOICE_RECORDER = "/storage/sdcard0/voicerecorder/voicerec/";

    /** A file the device's media scanner has put in the media store. */
    private static void scanned(String title, String mimeType) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("mime_type", mimeType);
        // The entry's _data path lies under VOICE_RECORDER; between the two calls above, only the
        // mime type differs in whether the import button accepts the entry.
        values.put("is_music", 1);
        values.put("_data", VOICE_RECORDER + title);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void open() throws InterruptedException {
        list = Recordings.openList();
        screen = list.get();
    }

    /** Chooses the menu item and opens the selection screen that it starts, over the list. */
    private DeleteUploadListActivity select(int item, String mode) {
        Recordings.pass(300);
        shadowOf(screen).clickMenuItem(item);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(mode, intent.getType());
        // The list is paused before the selection screen is built, which is the lifecycle a real
        // activity start gives the screen underneath.
        list.pause();
        selection = Robolectric.buildActivity(DeleteUploadListActivity.class, intent).setup();
        return selection.get();
    }

    /** Opens the export screen, checks both rows, presses Done and answers the question with the button given. */
    private DeleteUploadListActivity exportBothRows(int answer) {
        // Both rows are checked by dragging from row 0 to row 1; Done then shows the question,
        // which the given button answers, and pass(0) follows that answer.
        DeleteUploadListActivity export = select(R.id.action_export, "EXPORTMODE");
        drag((ListView) export.findViewById(R.id.deletemode_listview), 0, 1);
        export.findViewById(R.id.action_button_done).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer).performClick();
        Recordings.pass(0);
        return export;
    }

    /** Closes the finished selection screen and comes back to the list. */
    private void back() throws InterruptedException {
        selection.pause().stop().destroy();
        // The list resumes only after the selection screen is destroyed, the order a real return
        // follows, and settling lets the list update before its rows are read.
        list.resume();
        Device.settle(Duration.ZERO);
    }

    private static Button dropDown(DeleteUploadListActivity screen) {
        // Searched from the decor view so the whole window, including views outside the content
        // layout, is covered.
        return (Button) screen.getWindow().getDecorView().findViewById(R.id.selection_menu);
    }

    private static PopupMenu openDropDown(DeleteUploadListActivity screen) {
        dropDown(screen).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /** Drags a finger along the check-box strip at the right edge, from one row to another. */
    private static void drag(ListView rows, int from, int to) {
        // x lies 10 px inside the list's width; y comes from middle() for each row, and all three
        // events share one down time.
        float x = rows.getWidth() - 10;
        long now = android.os.SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, middle(rows, from), 0));
        // A drag with no MOVE event has down and up on the same row, so it acts as a tap.
        if (to != from) {
            rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, middle(rows, to), 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, middle(rows, to), 0));
    }

    private static float middle(ListView rows, int position) {
        View row = rows.getChildAt(position);
        // For example, a row from top 0 to bottom 96 gives y = 48.
        return (row.getTop() + row.getBottom()) / 2f;
    }
}
