/*
 * Base receiver that turns package install and removal broadcasts into two callbacks that
 * subclasses implement. Callbacks arrive only between register and unregister, and unregister must
 * use the same context that register used.
 */
package com.belmerix.launcher3.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports apps being installed or removed while registered.
 */
public abstract class PackageReceiver extends BroadcastReceiver {

    protected abstract void onPackageAdded(String packageName);

    protected abstract void onPackageRemoved(String packageName);

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI as their data, so without this scheme the filter
        // would match none of them.
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // For package:com.example.app the scheme-specific part is com.example.app; it is null if
        // the intent has no data.
        String packageName = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            onPackageAdded(packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            onPackageRemoved(packageName);
        }
    }
}
