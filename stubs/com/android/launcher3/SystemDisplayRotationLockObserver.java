/*
 * Stand-in for Launcher3's SystemDisplayRotationLockObserver: while registered, it keeps the launcher's
 * allow-rotation preference enabled only when the system's auto-rotate setting is on.
 */
package com.android.launcher3;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.preference.Preference;

/**
 * With auto-rotate on, this clears the summary, whereas the host's observer shows a rotation
 * description; the off text is fixed, not a string resource.
 */
public class SystemDisplayRotationLockObserver extends ContentObserver {

    private final Preference preference;
    private final ContentResolver resolver;

    public SystemDisplayRotationLockObserver(Preference preference, ContentResolver resolver) {
        super(new Handler(Looper.getMainLooper()));
        this.preference = preference;
        this.resolver = resolver;
    }

    public void register(String... keys) {
        for (String key : keys) {
            resolver.registerContentObserver(Settings.System.getUriFor(key), false, this);
        }
        onChange(true);
    }

    public void unregister() {
        resolver.unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        boolean autoRotate = Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1) == 1;
        preference.setEnabled(autoRotate);
        preference.setSummary(autoRotate ? null : "Turned off, because the system's auto-rotate is off");
    }
}
