/*
 * Gives Room the open helper, the invalidation tracker and the DAO accessors for LauncherDatabase.
 * The names in TABLES drive dropping, clearing and change tracking, so they must stay in step with
 * the CREATE statements. Each DAO is built once on first request and then shared.
 */
package com.belmerix.launcher3;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import com.belmerix.launcher3.api.sponsored.ArticleDao;
import com.belmerix.launcher3.api.sponsored.ArticleDaoImpl;
import com.belmerix.launcher3.api.theme.ThemeDao;
import com.belmerix.launcher3.api.theme.ThemeDaoImpl;
import com.belmerix.launcher3.cpa.AppCpaDao;
import com.belmerix.launcher3.cpa.CpaDaoImpl;

/**
 * The implementation that Room looks up for LauncherDatabase: the schema of its four tables, and the
 * hand-written DAOs.
 */
public class LauncherDatabase_Impl extends LauncherDatabase {

    /**
     * These run in order when the database file is first created. The primary keys decide which
     * rows count as the same: article rows are unique per affiliate and slot, recommended themes
     * per theme and category.
     */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS `cpa` (`packageName` TEXT NOT NULL, `order` INTEGER NOT NULL, `iconName` TEXT, `iconUrl` TEXT, `installUri` TEXT, `price` TEXT, `free` INTEGER NOT NULL, `publisher` TEXT, `appIdSub` TEXT, `gaIdSub` TEXT, `appCategory` TEXT, `appDescription` TEXT, `reviewCount` INTEGER NOT NULL, `starRating` REAL NOT NULL, `payout` REAL NOT NULL, `title` TEXT, `titleExtended` TEXT, `icon` BLOB, PRIMARY KEY(`packageName`))",
            "CREATE TABLE IF NOT EXISTS `article` (`affiliate` TEXT NOT NULL, `slot` INTEGER NOT NULL, `headline` TEXT, `description` TEXT, `image` TEXT, `link` TEXT, `uid` TEXT, `brand` TEXT, `type` TEXT, `contentType` TEXT, `view` TEXT, `faviconUrl` TEXT, `sponsored` INTEGER NOT NULL, `sponsoredBy` TEXT, `idPartner` INTEGER NOT NULL, `cpc` REAL NOT NULL, `category` TEXT, `directLink` TEXT, `price` TEXT, PRIMARY KEY(`affiliate`, `slot`))",
            "CREATE TABLE IF NOT EXISTS `recommended_theme` (`themeID` INTEGER NOT NULL, `packageName` TEXT, `appTitle` TEXT, `developer` TEXT, `rating` INTEGER NOT NULL, `ratingCount` INTEGER NOT NULL, `iconURL` TEXT, `linkURL` TEXT, `downloads` TEXT, `price` TEXT, `style` TEXT, `screenshots` TEXT, `fileSize` INTEGER NOT NULL, `categoryID` INTEGER NOT NULL, PRIMARY KEY(`themeID`, `categoryID`))",
            "CREATE TABLE IF NOT EXISTS `sun_sign_response` (`sunSign` TEXT NOT NULL, `yesterday_status` INTEGER NOT NULL, `yesterday_sunSign` TEXT, `yesterday_predictionDay` TEXT, `yesterday_predictionDate` TEXT, `yesterday_health` TEXT, `yesterday_emotions` TEXT, `yesterday_profession` TEXT, `yesterday_luck` TEXT, `yesterday_personalLife` TEXT, `yesterday_travel` TEXT, `today_status` INTEGER NOT NULL, `today_sunSign` TEXT, `today_predictionDay` TEXT, `today_predictionDate` TEXT, `today_health` TEXT, `today_emotions` TEXT, `today_profession` TEXT, `today_luck` TEXT, `today_personalLife` TEXT, `today_travel` TEXT, `tomorrow_status` INTEGER NOT NULL, `tomorrow_sunSign` TEXT, `tomorrow_predictionDay` TEXT, `tomorrow_predictionDate` TEXT, `tomorrow_health` TEXT, `tomorrow_emotions` TEXT, `tomorrow_profession` TEXT, `tomorrow_luck` TEXT, `tomorrow_personalLife` TEXT, `tomorrow_travel` TEXT, PRIMARY KEY(`sunSign`))"
    };
    /**
     * Names every table above. The invalidation tracker watches exactly these, so a table left out
     * here would never notify its observers of changes.
     */
    private static final String[] TABLES = {"cpa", "article", "recommended_theme", "sun_sign_response"};

    /**
     * Volatile, so the double-checked locking in the getters below publishes a fully built DAO to
     * other threads.
     */
    private volatile AppCpaDao appCpaDao;
    private volatile ArticleDao articleDao;
    private volatile ThemeDao themeDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1, with the identity string that RoomOpenHelper stores in the file and
        // compares on each open. Changing the tables without changing it leaves the stored
        // identity mismatched.
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                for (String sql : CREATE_TABLES) {
                    db.execSQL(sql);
                }
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                // Called when Room rebuilds the schema destructively. IF EXISTS lets it run on a
                // file where some tables were never made.
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                // Room's base class runs its queries through mDatabase, and the tracker is
                // prepared on this open connection, so both must be set before any DAO call.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
            }
        }, "launcher-database-1");
        // The helper comes from the factory in Room's configuration, under the name Room was built
        // with. The callback above handles create, open and upgrade.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Uses the same table list, so observers registered on any of the four tables are told
        // when that table changes.
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        // All four DELETEs share one transaction. If one fails, endTransaction runs without
        // setTransactionSuccessful and rolls back the others, so the tables are never left half
        // cleared.
        beginTransaction();
        try {
            for (String table : TABLES) {
                getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public AppCpaDao appCpaDao() {
        // The unlocked check keeps later calls lock-free. The second check inside the lock stops
        // two threads that both saw null from building two CpaDaoImpl objects.
        if (appCpaDao == null) {
            synchronized (this) {
                if (appCpaDao == null) {
                    appCpaDao = new CpaDaoImpl(this);
                }
            }
        }
        return appCpaDao;
    }

    @Override
    public ArticleDao articleDao() {
        // Same double-checked creation as appCpaDao, locking on this database, so at most one
        // ArticleDaoImpl exists per database.
        if (articleDao == null) {
            synchronized (this) {
                if (articleDao == null) {
                    articleDao = new ArticleDaoImpl(this);
                }
            }
        }
        return articleDao;
    }

    @Override
    public ThemeDao themeDao() {
        // Same double-checked pattern, giving at most one ThemeDaoImpl per database.
        if (themeDao == null) {
            synchronized (this) {
                if (themeDao == null) {
                    themeDao = new ThemeDaoImpl(this);
                }
            }
        }
        return themeDao;
    }
}
