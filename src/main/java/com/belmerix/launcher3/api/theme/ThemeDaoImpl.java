/*
 * Implements ThemeDao against a RoomDatabase with explicit SQL. A prepared insert adapter and a
 * shared delete statement are built once in the constructor and reused, while each loadThemes call
 * creates its own query. Inserts and deletes each run in their own transaction. Reads return
 * LiveData that rereads the whole table whenever Room's invalidation tracker reports a change to
 * recommended_theme, so a committed insert or delete here makes observers recompute. Rows map to
 * RecommendedTheme field by field, and screenshots pass through DbConverters as JSON text.
 */
package com.belmerix.launcher3.api.theme;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.belmerix.launcher3.DbConverters;
import com.belmerix.launcher3.api.theme.model.RecommendedTheme;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ThemeDaoImpl implements ThemeDao {
    /**
     * Every statement below runs on this database, and all transactions begin and end on it.
     */
    private final RoomDatabase __db;
    /**
     * Supplies the INSERT OR IGNORE text and binds each RecommendedTheme into it.
     */
    private final EntityInsertionAdapter __insertionAdapterOfRecommendedTheme;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ThemeDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRecommendedTheme = new EntityInsertionAdapter<RecommendedTheme>(__db) {
            @Override
            public String createQuery() {
                // Placeholder positions 1 to 14 follow this column order, and bind must use the
                // same numbering. Adding a column means changing this list, bind, and the cursor
                // mapping in loadThemes together.
                return "INSERT OR IGNORE INTO `recommended_theme`(`themeID`,`packageName`,`appTitle`,`developer`,`rating`,`ratingCount`,`iconURL`,`linkURL`,`downloads`,`price`,`style`,`screenshots`,`fileSize`,`categoryID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecommendedTheme value) {
                // The int fields themeId, rating, ratingCount and categoryId go through bindLong,
                // because SupportSQLiteStatement binds integers only as long.
                stmt.bindLong(1, value.getThemeId());
                // Each String field that may be null is bound as SQL NULL instead of being passed
                // to bindString.
                if (value.getPackageName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPackageName());
                }
                if (value.getAppTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAppTitle());
                }
                if (value.getDeveloper() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDeveloper());
                }
                stmt.bindLong(5, value.getRating());
                stmt.bindLong(6, value.getRatingCount());
                if (value.getIconUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getIconUrl());
                }
                if (value.getLinkUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getLinkUrl());
                }
                if (value.getDownloads() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDownloads());
                }
                if (value.getPrice() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getPrice());
                }
                if (value.getStyle() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getStyle());
                }
                // Screenshots occupy a single text column. The list goes through
                // DbConverters.toJson, and a null result is bound as NULL.
                final String _tmp;
                _tmp = DbConverters.toJson(value.getScreenshots());
                if (_tmp == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp);
                }
                stmt.bindLong(13, value.getFileSize());
                stmt.bindLong(14, value.getCategoryId());
            }
        };
        // Keeps one compiled DELETE statement that acquire and release hand out, so repeated
        // deleteAll calls can reuse it.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM recommended_theme";
                return _query;
            }
        };
    }

    @Override
    public void insertThemes(List<RecommendedTheme> themes) {
        // All rows in the list share one transaction. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back, so none of the list
        // is kept. Rows dropped by OR IGNORE do not throw. An empty list commits an empty
        // transaction.
        __db.beginTransaction();
        try {
            __insertionAdapterOfRecommendedTheme.insert(themes);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back to the shared pool even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Removes every row; the returned count is not used.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public LiveData<List<RecommendedTheme>> loadThemes() {
        final String _sql = "SELECT * FROM recommended_theme";
        // The query takes zero bind arguments. The RoomSQLiteQuery is released only in finalize
        // below, once this computable source is collected.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<RecommendedTheme>>() {
            // Created on the first compute and then kept, so the tracker holds one observer for
            // each LiveData returned.
            private Observer _observer;

            @Override
            protected List<RecommendedTheme> compute() {
                // The observer is registered inside compute, so the table is watched only after
                // this LiveData first computes. Weak registration lets the LiveData be collected
                // even though the tracker still refers to the observer.
                if (_observer == null) {
                    _observer = new Observer("recommended_theme") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // invalidate marks the data stale, so compute runs again and rereads
                            // the full table.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column positions are looked up by name once per query. getColumnIndexOrThrow
                    // throws IllegalArgumentException if the result lacks a column.
                    final int _cursorIndexOfThemeId = _cursor.getColumnIndexOrThrow("themeID");
                    final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
                    final int _cursorIndexOfAppTitle = _cursor.getColumnIndexOrThrow("appTitle");
                    final int _cursorIndexOfDeveloper = _cursor.getColumnIndexOrThrow("developer");
                    final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
                    final int _cursorIndexOfRatingCount = _cursor.getColumnIndexOrThrow("ratingCount");
                    final int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("iconURL");
                    final int _cursorIndexOfLinkUrl = _cursor.getColumnIndexOrThrow("linkURL");
                    final int _cursorIndexOfDownloads = _cursor.getColumnIndexOrThrow("downloads");
                    final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
                    final int _cursorIndexOfStyle = _cursor.getColumnIndexOrThrow("style");
                    final int _cursorIndexOfScreenshots = _cursor.getColumnIndexOrThrow("screenshots");
                    final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
                    final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryID");
                    // The list is sized to the row count up front. With no rows, an empty list is
                    // returned, not null.
                    final List<RecommendedTheme> _result = new ArrayList<RecommendedTheme>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final RecommendedTheme _item;
                        _item = new RecommendedTheme();
                        final int _tmpThemeId;
                        _tmpThemeId = _cursor.getInt(_cursorIndexOfThemeId);
                        _item.setThemeId(_tmpThemeId);
                        final String _tmpPackageName;
                        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        _item.setPackageName(_tmpPackageName);
                        final String _tmpAppTitle;
                        _tmpAppTitle = _cursor.getString(_cursorIndexOfAppTitle);
                        _item.setAppTitle(_tmpAppTitle);
                        final String _tmpDeveloper;
                        _tmpDeveloper = _cursor.getString(_cursorIndexOfDeveloper);
                        _item.setDeveloper(_tmpDeveloper);
                        final int _tmpRating;
                        _tmpRating = _cursor.getInt(_cursorIndexOfRating);
                        _item.setRating(_tmpRating);
                        final int _tmpRatingCount;
                        _tmpRatingCount = _cursor.getInt(_cursorIndexOfRatingCount);
                        _item.setRatingCount(_tmpRatingCount);
                        final String _tmpIconUrl;
                        _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        _item.setIconUrl(_tmpIconUrl);
                        final String _tmpLinkUrl;
                        _tmpLinkUrl = _cursor.getString(_cursorIndexOfLinkUrl);
                        _item.setLinkUrl(_tmpLinkUrl);
                        final String _tmpDownloads;
                        _tmpDownloads = _cursor.getString(_cursorIndexOfDownloads);
                        _item.setDownloads(_tmpDownloads);
                        final String _tmpPrice;
                        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
                        _item.setPrice(_tmpPrice);
                        final String _tmpStyle;
                        _tmpStyle = _cursor.getString(_cursorIndexOfStyle);
                        _item.setStyle(_tmpStyle);
                        final List<String> _tmpScreenshots;
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfScreenshots);
                        // The stored JSON text is turned back into a list by
                        // DbConverters.fromJson.
                        _tmpScreenshots = DbConverters.fromJson(_tmp);
                        _item.setScreenshots(_tmpScreenshots);
                        final long _tmpFileSize;
                        // fileSize is read with getLong to match its long field, while the other
                        // integer columns use getInt.
                        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                        _item.setFileSize(_tmpFileSize);
                        final int _tmpCategoryId;
                        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        _item.setCategoryId(_tmpCategoryId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even when a column lookup or a conversion throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the query object to Room's pool when this source is finalized.
                _statement.release();
            }
        }.getLiveData();
    }

}
