/*
 * Stand-in for the device framework's extra field WindowManager.LayoutParams.oemFlags, which stock
 * Android lacks: the flags are kept beside each window's attributes object.
 */
package com.almero.device;

import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public final class DeviceWindowFlags {
    private static final Map<WindowManager.LayoutParams, Integer> sOemFlags = new WeakHashMap<>();

    private DeviceWindowFlags() {
    }

    public static synchronized int getOemFlags(WindowManager.LayoutParams attrs) {
        Integer flags = sOemFlags.get(attrs);
        return flags == null ? 0 : flags;
    }

    public static synchronized void setOemFlags(WindowManager.LayoutParams attrs, int flags) {
        sOemFlags.put(attrs, flags);
    }
}
