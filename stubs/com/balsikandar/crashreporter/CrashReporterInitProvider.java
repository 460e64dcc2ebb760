/*
 * Stand-in for the CrashReporter library's CrashReporterInitProvider: the component whose start at process
 * start turns crash reporting on. Disabling the component turns it off from the next start.
 */
package com.balsikandar.crashreporter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class CrashReporterInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        CrashReporter.initialize(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
