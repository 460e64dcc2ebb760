/*
 * Started service that erases the browser data the user chose, then ends the app process.
 * onStartCommand reads six on/off preferences and runs the matching CacheUtils clear calls in a
 * fixed order, then calls stopSelf. The onDestroy that follows calls System.exit, so the whole
 * process ends after clearing.
 */
package com.belmerix.browser.lib.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.belmerix.browser.lib.ResourceIds;
import com.belmerix.browser.lib.util.CacheUtils;

public class ClearService extends Service {

    @Override
    public void onDestroy() {
        // ends the whole process once the service goes away
        System.exit(0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clearing runs synchronously inside onStartCommand, before the service asks to stop.
        clearData();
        stopSelf();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; returning null leaves starting the service as the only way to
        // use it.
        return null;
    }


    private void clearData() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults apply when a preference was never set: cache and history are cleared by
        // default, while bookmarks, cookies, form data and passwords are not.
        boolean clearBookmarks = preferences.getBoolean(
                getString(ResourceIds.string.sp_clear_bookmarks), false);
        boolean clearCache = preferences.getBoolean(getString(
                ResourceIds.string.sp_clear_cache), true);
        boolean clearCookie = preferences.getBoolean(getString(
                ResourceIds.string.sp_clear_cookie), false);
        boolean clearFormData = preferences.getBoolean(getString(
                ResourceIds.string.sp_clear_form_data), false);
        boolean clearHistory = preferences.getBoolean(getString(
                ResourceIds.string.sp_clear_history), true);
        boolean clearPasswords = preferences.getBoolean(getString(
                ResourceIds.string.sp_clear_passwords), false);
        if (clearBookmarks) {
            CacheUtils.clearBookmarks(this);
        }
        if (clearCache) {
            CacheUtils.clearCache(this);
        }
        if (clearCookie) {
            CacheUtils.clearCookie(this);
        }
        if (clearFormData) {
            CacheUtils.clearFormData(this);
        }
        if (clearHistory) {
            CacheUtils.clearHistory(this);
        }
        if (clearPasswords) {
            CacheUtils.clearPasswords(this);
        }
    }

}
