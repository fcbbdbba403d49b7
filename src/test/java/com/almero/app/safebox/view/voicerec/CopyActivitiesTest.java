/*
 * Starts PPST_appActivity and PPST_appActivity2 directly and reads back the broadcasts they send
 * before finishing. copy() passes PPST_appActivity one extra that names the job (bk_name,
 * bk_dir_name, rs_name or rs_dir_name) together with a relative path. It then collects, from each
 * PPST.BACKUP_N_RESTORE.FINISH broadcast sent after that point, either the RESULT text or the
 * expected time. copy2() passes PPST_appActivity2 a function, a source and a target, and reads the
 * last com.android.ppst.send_copy answer. /storage/sdcard1 is removed before and after every test,
 * so only tests that create it see a second storage.
 */
package com.almero.app.safebox.view.voicerec;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.almero.device.Device;
import com.almero.device.DeviceEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two copy screens that the Safebox app starts for its backup: PPST_appActivity and PPST_appActivity2. */
@RunWith(RobolectricTestRunner.class)
public class CopyActivitiesTest {
    private static final File SECOND_STORAGE = new File("/storage/sdcard1");
    /**
     * Files copied into the safe folder or into psttmp are expected to end with owner-only rwx
     * permissions.
     */
    private static final Object OWNER_ONLY = PosixFilePermissions.fromString("rwx------");
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Removed before Device.start; the other cleanups use Device's folders, so they come after
        // it.
        removeTree(SECOND_STORAGE);
        Device.start(app);
        Recordings.clear();
        // Clears the places the backups below write to, so each check sees only what its own call
        // produced.
        removeTree(new File(Device.EXTERNAL_STORAGE, "psttmp"));
        new File(Device.EXTERNAL_STORAGE, "memo.amr").delete();
    }

    @After
    public void tearDown() {
        removeTree(SECOND_STORAGE);
    }

    @Test
    public void backsUpAndRestoresAFileAndAFolder() throws Exception {
        byte[] memo = Files.readAllBytes(Recordings.amr("memo", 2).toPath());
        Recordings.amr("talk", 1);

        // A single-file job sends two FINISH broadcasts, the first with expected time 1 and the
        // second with result success; a file backup lands at the top of external storage.
        assertEquals(List.of("1", "success"), copy("bk_name", "safe_contents/Voicerec/memo.amr"));
        assertArrayEquals(memo, Files.readAllBytes(new File(Device.EXTERNAL_STORAGE, "memo.amr").toPath()));

        // A folder backup copies its files into psttmp on external storage.
        assertEquals(List.of("1", "success"), copy("bk_dir_name", "safe_contents/Voicerec"));
        assertEquals(List.of("memo.amr", "talk.amr"), sorted(new File(Device.EXTERNAL_STORAGE, "psttmp").list()));

        Recordings.clear();
        // Restores put the file back into the safe folder byte for byte with owner-only
        // permissions, and a folder restore brings back both files.
        assertEquals(List.of("1", "success"), copy("rs_name", "safe_contents/Voicerec/memo.amr"));
        assertArrayEquals(memo, Files.readAllBytes(new File(Device.SAFE_FOLDER, "memo.amr").toPath()));
        assertEquals(OWNER_ONLY, Files.getPosixFilePermissions(new File(Device.SAFE_FOLDER, "memo.amr").toPath()));
        Recordings.clear();
        assertEquals(List.of("1", "success"), copy("rs_dir_name", "safe_contents/Voicerec/"));
        assertEquals(List.of("memo.amr", "talk.amr"), sorted(Device.SAFE_FOLDER.list()));
    }

    @Test
    public void usesTheSecondStorageWhenTheFirstHasNoRoomAndSaysSoWhenNeitherHas() throws Exception {
        Recordings.amr("memo", 1);
        // External storage is registered with 1000 blocks, none of them free, so the backup
        // reports -1 and diskfull.
        ShadowStatFs.registerStats(Device.EXTERNAL_STORAGE, 1000, 0, 0);
        assertEquals(List.of("-1", "diskfull"), copy("bk_name", "safe_contents/Voicerec/memo.amr"));

        SECOND_STORAGE.mkdirs();
        // Once the second storage exists with free space, the copy goes there, its expected-time
        // broadcast carries CP.TO true, and nothing is written to the full storage.
        Device.registerFreeSpace(SECOND_STORAGE);
        assertEquals(List.of("1", "success"), copy("bk_name", "safe_contents/Voicerec/memo.amr"));
        assertTrue(new File(SECOND_STORAGE, "memo.amr").exists());
        assertTrue(lastExpectation().getBooleanExtra("PPST.BACKUP_N_RESTORE.CP.TO", false));
        assertFalse(new File(Device.EXTERNAL_STORAGE, "memo.amr").exists());
    }

    @Test
    public void refusesNamesOutsideDataAMissingExtraAndAMissingSource() throws Exception {
        File outside = new File("/tmp/ppst-outside.txt");
        Files.write(outside.toPath(), new byte[] {1, 2, 3});
        // A name that climbs out with ../ gets a single fail result, and no file is copied.
        assertEquals(List.of("fail"), copy("bk_name", "../tmp/ppst-outside.txt"));
        assertFalse(new File(Device.EXTERNAL_STORAGE, "ppst-outside.txt").exists());

        int before = shadowOf(app).getBroadcastIntents().size();
        // An intent with no extra also gives a single fail and the screen finishes; results() is
        // read straight away rather than through copy().
        Activity screen = Robolectric.buildActivity(PPST_appActivity.class, new Intent()).setup().get();
        assertEquals(List.of("fail"), results(before));
        assertTrue(screen.isFinishing());

        SECOND_STORAGE.mkdirs();
        Device.registerFreeSpace(SECOND_STORAGE);
        // A source that does not exist reports -1 and empty; the second storage with free space is
        // registered before this check.
        assertEquals(List.of("-1", "empty"), copy("bk_name", "safe_contents/Voicerec/none.amr"));
        outside.delete();
    }

    @Test
    public void theSecondScreenMeasuresAndCopiesFilesAndFolders() throws Exception {
        Recordings.amr("memo", 1);
        Recordings.amr("talk", 1);
        File target = new File(Device.EXTERNAL_STORAGE, "psttmp/");
        target.mkdirs();
        long size = new File(Device.SAFE_FOLDER, "memo.amr").length() + new File(Device.SAFE_FOLDER, "talk.amr").length();

        // getSIZE on a folder answers with the sum of its files' lengths in the size extra, for
        // example two files of 1000 and 2000 bytes give getSize 3000.
        assertEquals("getSize " + size, copy2("getSIZE", Device.SAFE_FOLDER.getPath(), null));
        // copy answers Success for a file and for a folder and Fail for a missing source, and size
        // is -1 in each of these answers.
        assertEquals("Success -1", copy2("copy", Device.SAFE_FOLDER + "/memo.amr", Device.EXTERNAL_STORAGE + "/memo.amr"));
        assertTrue(new File(Device.EXTERNAL_STORAGE, "memo.amr").exists());
        assertEquals("Success -1", copy2("copy", Device.SAFE_FOLDER.getPath(), target + "/"));
        assertEquals(List.of("memo.amr", "talk.amr"), sorted(target.list()));
        assertEquals(OWNER_ONLY, Files.getPosixFilePermissions(new File(target, "talk.amr").toPath()));
        assertEquals("Fail -1", copy2("copy", Device.SAFE_FOLDER + "/none.amr", target + "/none.amr"));
        // move is answered with Fail here, even though the source and the target both exist.
        assertEquals("Fail -1", copy2("move", Device.SAFE_FOLDER.getPath(), target.getPath()));
    }

    /** Starts PPST_appActivity with one extra; answers its expected time and result broadcasts. */
    private List<String> copy(String extra, String name) throws InterruptedException {
        // The count is taken first, so only broadcasts sent by this start are read.
        int before = shadowOf(app).getBroadcastIntents().size();
        Activity screen = Robolectric.buildActivity(PPST_appActivity.class, new Intent().putExtra(extra, name)).setup().get();
        // Waits until the screen is finishing, and only then reads the broadcasts.
        Recordings.waitFor(screen::isFinishing);
        return results(before);
    }

    private List<String> results(int from) {
        List<String> results = new ArrayList<>();
        for (Intent sent : finished(from)) {
            // A FINISH broadcast carries either RESULT or EXPTECT_TIME, and the time is turned
            // into text so both kinds fit one list, for example [1, success].
            results.add(sent.hasExtra("PPST.BACKUP_N_RESTORE.RESULT")
                    ? sent.getStringExtra("PPST.BACKUP_N_RESTORE.RESULT")
                    : String.valueOf(sent.getLongExtra("PPST.BACKUP_N_RESTORE.EXPTECT_TIME", 0)));
        }
        return results;
    }

    private Intent lastExpectation() {
        Intent last = null;
        for (Intent sent : finished(0)) {
            // Scans every broadcast from the start of the test, keeping the last FINISH that has
            // an expected time, or null if there is none.
            last = sent.hasExtra("PPST.BACKUP_N_RESTORE.EXPTECT_TIME") ? sent : last;
        }
        return last;
    }

    private List<Intent> finished(int from) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        List<Intent> finished = new ArrayList<>();
        for (Intent intent : sent.subList(from, sent.size())) {
            if ("PPST.BACKUP_N_RESTORE.FINISH".equals(intent.getAction())) {
                finished.add(intent);
            }
        }
        return finished;
    }

    /** Starts PPST_appActivity2 and waits for its answer: the result and the size it sends. */
    private String copy2(String function, String fileName, String targetFileName) throws InterruptedException {
        int before = shadowOf(app).getBroadcastIntents().size();
        // targetFileName is put even when it is null, as in the getSIZE call.
        Intent intent = new Intent().putExtra("funtion", function).putExtra("fileName", fileName)
                .putExtra("targetFileName", targetFileName);
        Activity screen = Robolectric.buildActivity(PPST_appActivity2.class, intent).setup().get();
        Recordings.waitFor(screen::isFinishing);
        Intent answer = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents().subList(before, shadowOf(app).getBroadcastIntents().size())) {
            // The last send_copy broadcast wins; if none was sent, answer stays null and the next
            // line throws NullPointerException.
            answer = "com.android.ppst.send_copy".equals(sent.getAction()) ? sent : answer;
        }
        return answer.getStringExtra("result") + " " + answer.getLongExtra("size", 0);
    }

    private static List<String> sorted(String[] names) {
        List<String> list = new ArrayList<>(Arrays.asList(names));
        // A null comparator means natural order; sorting makes the checks independent of the order
        // a folder is listed in.
        list.sort(null);
        return list;
    }

    private static void removeTree(File file) {
        // listFiles returns null for a plain file or a missing path, so the recursion stops there
        // and only the path itself is deleted.
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            removeTree(child);
        }
        file.delete();
    }
}
