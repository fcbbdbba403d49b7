/*
 * Stand-in for the device around the app while Robolectric plays it: the storage layout, the free
 * space that StatFs reports and the media engine. The device's folders are this machine's folders:
 * /data/safe_contents/Voicerec/, the external storage /storage/sdcard0, the second storage
 * /storage/sdcard1, and /data/data/<package>, which leads to the data folder Robolectric gives the
 * app, so that the database paths the app names meet its real database. The app's background tasks
 * run on threads of their own, and settle() lets them and the main thread finish, as time passes,
 * and hands the services the app starts to the programs that stand in for them. The resource package
 * com.almero.res that the widget library opens is installed from target/almero-res.apk, and the
 * media store is MediaStoreProvider.
 */
package com.almero.device;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

public final class Device {
    public static final String PACKAGE = "com.almero.app.safebox.view.voicerec";
    public static final File SAFE_FOLDER = new File("/data/safe_contents/Voicerec");
    public static final File EXTERNAL_STORAGE = new File("/storage/sdcard0");

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    private static final AtomicInteger sRunning = new AtomicInteger();
    private static Application sApplication;

    private Device() {
    }

    /** Brings the device up around the application that Robolectric has just made. */
    public static void start(Application context) throws IOException {
        sApplication = context;
        TransferService.install(context);
        EXTERNAL_STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(EXTERNAL_STORAGE.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SAFE_FOLDER.mkdirs();
        linkAppData(context.getDataDir().toPath());
        // Only folders present now are registered, so a second storage made later has no room
        // until registerFreeSpace is called for it.
        for (File folder : new File[] {new File("/data"), EXTERNAL_STORAGE,
                DeviceEnvironment.get2ndExternalStorageDirectory()}) {
            if (folder.isDirectory()) {
                registerFreeSpace(folder);
            }
        }
        MediaEngine.install();
        installResourcePackage(context);
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            sRunning.incrementAndGet();
            BACKGROUND.execute(() -> {
                try {
                    task.run();
                } finally {
                    sRunning.decrementAndGet();
                }
            });
        });
    }

    /**
     * Lets the background tasks and the main thread run until both are quiet, then lets the given
     * time pass on the main thread's clock and does the same again.
     */
    public static void settle(Duration time) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        quiet(main);
        main.idleFor(time);
        quiet(main);
    }

    private static void quiet(ShadowLooper main) throws InterruptedException {
        do {
            while (sRunning.get() > 0) {
                Thread.sleep(5);
            }
            main.idle();
            TransferService.deliver(sApplication);
        } while (sRunning.get() > 0);
    }

    private static void installResourcePackage(Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.almero.res";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = new File("target/almero-res.apk").getAbsolutePath();
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private static void linkAppData(Path dataDir) throws IOException {
        Files.createDirectories(dataDir.resolve("databases"));
        Path link = Paths.get("/data/data", PACKAGE);
        Files.createDirectories(link.getParent());
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, dataDir);
    }

    /**
     * StatFs answers for the folder, and what lies under it, from this machine's disk; a mounted
     * folder that is not registered has no room.
     */
    public static void registerFreeSpace(File folder) {
        long block = ShadowStatFs.BLOCK_SIZE;
        // The counts are taken once, so StatFs keeps giving them as files are written, while a
        // real StatFs reads the disk each time.
        ShadowStatFs.registerStats(folder, (int) (folder.getTotalSpace() / block),
                (int) (folder.getFreeSpace() / block), (int) (folder.getUsableSpace() / block));
    }
}
