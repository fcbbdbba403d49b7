/*
 * Stand-in for the device framework's extra members of android.os.Environment that stock Android
 * lacks: the second (removable) external storage. The second storage is the folder that the system
 * property "device.storage.second" names; it counts as mounted while that folder exists.
 */
package com.almero.device;

import android.os.Environment;

import java.io.File;

public final class DeviceEnvironment {
    public static final String SECOND_STORAGE_PROPERTY = "device.storage.second";

    private DeviceEnvironment() {
    }

    public static File get2ndExternalStorageDirectory() {
        return new File(System.getProperty(SECOND_STORAGE_PROPERTY, "/storage/sdcard1"));
    }

    public static String get2ndExternalStorageState() {
        return get2ndExternalStorageDirectory().isDirectory()
                ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED;
    }
}
