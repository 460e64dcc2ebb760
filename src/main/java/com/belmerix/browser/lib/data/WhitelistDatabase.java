/*
 * Keeps whitelisted domains in a single SQLite table keyed by domain, at schema version 1.
 * addDomain, deleteDomain and listDomains each open the database, run one statement and close the
 * helper in finally, so no connection stays open between calls.
 */
package com.belmerix.browser.lib.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The whitelisted domains, one row each. Every call opens the database and closes it again.
 */
public class WhitelistDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "whitelist";
    private static final String DOMAIN = "domain";

    public WhitelistDatabase(Context context) {
        super(context, "browser_whitelist.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key allows each domain only once.
        db.execSQL("CREATE TABLE " + TABLE + " (" + DOMAIN + " TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only one version so far
    }

    public void addDomain(String domain) {
        ContentValues values = new ContentValues();
        values.put(DOMAIN, domain);
        try {
            // CONFLICT_IGNORE makes adding an existing domain a no-op instead of an error.
            getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } finally {
            close();
        }
    }

    public void deleteDomain(String domain) {
        try {
            getWritableDatabase().delete(TABLE, DOMAIN + " = ?", new String[]{domain});
        } finally {
            close();
        }
    }

    /**
     * The domains in alphabetical order, in a list the caller may change.
     */
    public List<String> listDomains() {
        List<String> domains = new ArrayList<>();
        // Sorted by the domain column; the cursor closes before the helper does.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{DOMAIN}, null, null, null, null, DOMAIN)) {
            while (cursor.moveToNext()) {
                domains.add(cursor.getString(0));
            }
        } finally {
            close();
        }
        return domains;
    }
}
