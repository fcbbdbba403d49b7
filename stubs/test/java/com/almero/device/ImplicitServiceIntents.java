/*
 * Stand-in for the device framework's rule on service intents: an app that targets an SDK before
 * Lollipop, as this one does, may start a service by its action alone, and the framework hands the
 * intent to the service that declares that action (nothing starts when none does). Robolectric
 * refuses such an intent whatever the app targets, so this shadow resolves it first, as the device
 * would. Named in src/test/resources/robolectric.properties.
 */
package com.almero.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ImplicitServiceIntents extends ShadowContextImpl {
    @RealObject
    private Context context;

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        if (service.getComponent() == null && service.getPackage() == null
                && context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.LOLLIPOP) {
            ResolveInfo resolved = context.getPackageManager().resolveService(service, 0);
            if (resolved == null) {
                return null;
            }
            service = new Intent(service).setClassName(resolved.serviceInfo.packageName, resolved.serviceInfo.name);
        }
        return super.startService(service);
    }
}
