/*
 * Stand-in for the transfer service, another program of the device (action
 * com.almero.app.voicetransferservice), run from the start requests the app sends: it moves each
 * file of FILELIST into the folder at the same index of DIRECTORYLIST, one file every half second of
 * the device's clock, and removes the file's row from the Safebox provider; a request with STOP ends
 * it. While it has files left to move, it is listed among the device's running services.
 */
package com.almero.device;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public final class TransferService {
    public static final String ACTION = "com.almero.app.voicetransferservice";
    public static final long MOVE_MILLIS = 500;
    private static final Uri SAFEBOX_RECORDINGS = Uri.parse("content://com.almero.app.safebox.view.voicerec/safeboxvoicerec");
    private static final ArrayDeque<String[]> sMoves = new ArrayDeque<>();
    private static Handler sHandler;

    private TransferService() {
    }

    /** Installs the service on the device, with the action it answers to, and idle. */
    static void install(Application application) {
        sMoves.clear();
        sHandler = null;
        ComponentName component = new ComponentName(ACTION, ACTION + ".VoiceTransferService");
        shadowOf(application.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(application.getPackageManager()).addIntentFilterForService(component, new IntentFilter(ACTION));
    }

    /** Runs the requests that the app has sent to the service since the last call. */
    static void deliver(Application application) {
        Intent request;
        while ((request = shadowOf(application).getNextStartedService()) != null) {
            if (ACTION.equals(request.getAction())) {
                run(application, request);
            }
        }
    }

    private static void run(Context context, Intent request) {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        if (request.getBooleanExtra("STOP", false)) {
            sMoves.clear();
            sHandler.removeCallbacksAndMessages(null);
            listAsRunning(context, false);
            return;
        }
        List<String> files = request.getStringArrayListExtra("FILELIST");
        List<String> folders = request.getStringArrayListExtra("DIRECTORYLIST");
        for (int i = 0; i < files.size(); i++) {
            sMoves.add(new String[] {files.get(i), folders.get(i)});
        }
        listAsRunning(context, !sMoves.isEmpty());
        sHandler.removeCallbacksAndMessages(null);
        sHandler.postDelayed(() -> moveNext(context), MOVE_MILLIS);
    }

    private static void moveNext(Context context) {
        String[] move = sMoves.poll();
        if (move != null) {
            File file = new File(move[0]);
            File folder = new File(move[1]);
            try {
                folder.mkdirs();
                Files.move(file.toPath(), new File(folder, file.getName()).toPath());
                context.getContentResolver().delete(SAFEBOX_RECORDINGS, "_currentpath = ?", new String[] {move[0]});
            } catch (IOException e) {
                System.err.println("transfer service: " + move[0] + " not moved: " + e);
            }
        }
        if (sMoves.isEmpty()) {
            listAsRunning(context, false);
        } else {
            sHandler.postDelayed(() -> moveNext(context), MOVE_MILLIS);
        }
    }

    private static void listAsRunning(Context context, boolean running) {
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(ACTION, ACTION + ".VoiceTransferService");
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(running ? Collections.singletonList(service) : Collections.emptyList());
    }
}
