/*
 * Stand-in for Launcher3's IconBadgingObserver: while registered, it shows on the launcher's icon badging
 * preference whether the system's notification dots are on.
 */
package com.android.launcher3;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;

import com.android.launcher3.views.ButtonPreference;

/**
 * Unlike the host's observer, it ignores the fragment manager and never checks the launcher's
 * notification access; it only shows a fixed On or Off.
 */
public class IconBadgingObserver extends ContentObserver {

    private final ButtonPreference preference;
    private final ContentResolver resolver;

    public IconBadgingObserver(ButtonPreference preference, ContentResolver resolver, FragmentManager fragmentManager) {
        super(new Handler(Looper.getMainLooper()));
        this.preference = preference;
        this.resolver = resolver;
    }

    public void register(String... keys) {
        for (String key : keys) {
            resolver.registerContentObserver(Settings.Secure.getUriFor(key), false, this);
        }
        onChange(true);
    }

    public void unregister() {
        resolver.unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        boolean enabled = Settings.Secure.getInt(resolver, "notification_badging", 1) == 1;
        preference.setSummary(enabled ? "On" : "Off");
    }
}
