/*
 * Stand-in for the device framework's extra method ActivityManager.addSafeBoxPackage(String), which
 * stock Android lacks: it keeps the set of packages that may run while the device is in secret mode.
 */
package com.almero.device;

import android.app.ActivityManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class DeviceActivityManager {
    private static final Set<String> sSafeBoxPackages = Collections.synchronizedSet(new HashSet<String>());

    private DeviceActivityManager() {
    }

    public static void addSafeBoxPackage(ActivityManager am, String packageName) {
        sSafeBoxPackages.add(packageName);
    }
}
