/*
 * Stores and reads offer rows in the `cpa` table through Room's runtime classes. The constructor
 * builds one insert adapter that binds all eighteen columns of an AppCpa, a delete-by-entity
 * adapter, and two reusable delete statements. The write methods wrap their statement in a
 * database transaction and hand pooled statements back afterwards. The two list queries return
 * LiveData that runs the whole query again whenever the database's invalidation tracker reports a
 * change to `cpa`, so writes through this database reach active observers as a fresh list.
 * getPublisher instead queries once, synchronously, on the calling thread.
 */
package com.belmerix.launcher3.cpa;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Column names and bind positions are spelled out as string literals and numbers, so a schema
 * change needs matching edits in the insert query, its bind method and both cursor-reading loops;
 * nothing checks them at compile time.
 */
public class CpaDaoImpl implements AppCpaDao {
    /**
     * Shared by every adapter and statement below; transactions, queries and the invalidation
     * tracker all go through this one instance.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    /**
     * Pooled statements: acquire() hands out a compiled statement and release() unlocks it, so
     * later calls can reuse the same compiled statement instead of compiling a new one.
     */
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement deleteByPackageStatement;
    
    public CpaDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes a row that conflicts with an existing one on a unique
                // key replace it instead of failing, so inserting the same offer again overwrites
                // it. The column order here fixes the 1-based positions used in bind().
                return "INSERT OR REPLACE INTO `cpa`(`packageName`,`order`,`iconName`,`iconUrl`,`installUri`,`price`,`free`,`publisher`,`appIdSub`,`gaIdSub`,`appCategory`,`appDescription`,`reviewCount`,`starRating`,`payout`,`title`,`titleExtended`,`icon`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
    
            @Override
            public void bind(SupportSQLiteStatement stmt, Object object) {
                // The cast is unchecked, so passing anything other than an AppCpa throws
                // ClassCastException. Each nullable string and the blob is bound as NULL
                // explicitly, because the SQLite bindings reject a null string argument.
                final AppCpa value = (AppCpa) object;
                if (value.packageName == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.packageName);
                }
                // Primitive fields cannot be null, so order, free, reviewCount, starRating and
                // payout are bound directly without a null branch.
                stmt.bindLong(2, value.order);
                if (value.iconName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.iconName);
                }
                if (value.iconUrl == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.iconUrl);
                }
                if (value.installUri == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.installUri);
                }
                if (value.price == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.price);
                }
                final int _tmp;
                // SQLite has no boolean type; free is stored as 1 or 0 and read back as true for
                // any non-zero value.
                _tmp = value.free ? 1 : 0;
                stmt.bindLong(7, _tmp);
                if (value.publisher == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.publisher);
                }
                if (value.appIdSub == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.appIdSub);
                }
                if (value.gaIdSub == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.gaIdSub);
                }
                if (value.appCategory == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.appCategory);
                }
                if (value.appDescription == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.appDescription);
                }
                stmt.bindLong(13, value.reviewCount);
                // starRating is widened to double for binding and narrowed back with getFloat when
                // read, so a stored rating comes back as the same float.
                stmt.bindDouble(14, value.starRating);
                stmt.bindDouble(15, value.payout);
                if (value.title == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.title);
                }
                if (value.titleExtended == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.titleExtended);
                }
                if (value.icon == null) {
                    stmt.bindNull(18);
                } else {
                    // A null icon becomes SQL NULL and is read back as a null byte array by
                    // getBlob.
                    stmt.bindBlob(18, value.icon);
                }
            }
        };
        // Binds only the packageName of the passed entity, so the entity's other fields do not
        // affect which rows are deleted.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // A null packageName binds NULL, and `= NULL` is never true in SQL, so such an
                // entity deletes nothing.
                return "DELETE FROM `cpa` WHERE `packageName` = ?";
            }
    
            @Override
            public void bind(SupportSQLiteStatement stmt, Object object) {
                final AppCpa value = (AppCpa) object;
                if (value.packageName == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.packageName);
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Takes no arguments, so the pooled statement can be executed again without
                // rebinding.
                final String _query = "DELETE FROM cpa";
                return _query;
            }
        };
        this.deleteByPackageStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes every row with the given package, whatever its other column values.
                final String _query = "DELETE FROM cpa WHERE packageName = ?";
                return _query;
            }
        };
    }
    
    @Override
    public void insertOffers(List<AppCpa> offers) {
        // The whole list is inserted inside one transaction: if any bind or insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the entire batch. An
        // empty list just commits an empty transaction.
        this.database.beginTransaction();
        try {
            insertionAdapter.insert(offers);
            database.setTransactionSuccessful();
        } finally {
            // Must run even when the insert fails, so the connection is not left inside an open
            // transaction.
            database.endTransaction();
        }
    }
    
    @Override
    public void deleteAllOffers() {
        // Acquired before the transaction begins and released in the finally block after it ends,
        // so the statement goes back to the pool on both success and failure.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }
    
    @Override
    public void deleteOffersByPackage(String packageName) {
        final SupportSQLiteStatement _stmt = deleteByPackageStatement.acquire();
        database.beginTransaction();
        try {
            // A null packageName binds NULL, which no row equals in SQL, so the call deletes
            // nothing.
            if (packageName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, packageName);
            }
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByPackageStatement.release(_stmt);
        }
    }
    
    @Override
    public LiveData<List<AppCpa>> getAllOffers() {
        // Every column is selected; the reader below finds each one by name, so the column order
        // in the table does not matter.
        final String _sql = "SELECT * FROM cpa";
        // Created once per returned LiveData and reused on every recompute, which is why it is
        // released only in finalize() and not after each query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // ComputableLiveData runs compute() on a background executor when the LiveData first
        // becomes active and again after each invalidate(), then posts the new list to observers.
        return new ComputableLiveData<List<AppCpa>>() {
            private InvalidationTracker.Observer _observer;
            
            @Override
            protected List<AppCpa> compute() {
                // The observer is registered lazily on the first compute and only once. The
                // tracker holds it weakly, so this field's strong reference is what keeps it
                // registered for as long as this LiveData object lives.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("cpa") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // A change to the cpa table made through this database marks the data
                            // stale and schedules another compute().
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    // getColumnIndexOrThrow throws IllegalArgumentException when a column is
                    // missing, so renaming a column without updating these names fails at runtime
                    // on the first read.
                    final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
                    final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
                    final int _cursorIndexOfIconName = _cursor.getColumnIndexOrThrow("iconName");
                    final int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("iconUrl");
                    final int _cursorIndexOfInstallUri = _cursor.getColumnIndexOrThrow("installUri");
                    final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
                    final int _cursorIndexOfFree = _cursor.getColumnIndexOrThrow("free");
                    final int _cursorIndexOfPublisher = _cursor.getColumnIndexOrThrow("publisher");
                    final int _cursorIndexOfAppIdSub = _cursor.getColumnIndexOrThrow("appIdSub");
                    final int _cursorIndexOfGaIdSub = _cursor.getColumnIndexOrThrow("gaIdSub");
                    final int _cursorIndexOfAppCategory = _cursor.getColumnIndexOrThrow("appCategory");
                    final int _cursorIndexOfAppDescription = _cursor.getColumnIndexOrThrow("appDescription");
                    final int _cursorIndexOfReviewCount = _cursor.getColumnIndexOrThrow("reviewCount");
                    final int _cursorIndexOfStarRating = _cursor.getColumnIndexOrThrow("starRating");
                    final int _cursorIndexOfPayout = _cursor.getColumnIndexOrThrow("payout");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfTitleExtended = _cursor.getColumnIndexOrThrow("titleExtended");
                    final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
                    // Presized to the row count; an empty table yields an empty list, never null.
                    final List<AppCpa> _result = new ArrayList<AppCpa>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AppCpa _item = new AppCpa();
                        _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
                        _item.order = _cursor.getInt(_cursorIndexOfOrder);
                        _item.iconName = _cursor.getString(_cursorIndexOfIconName);
                        _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        _item.installUri = _cursor.getString(_cursorIndexOfInstallUri);
                        _item.price = _cursor.getString(_cursorIndexOfPrice);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfFree);
                        // Any non-zero integer reads as true, matching the 1 or 0 written by the
                        // insert adapter.
                        _item.free = _tmp != 0;
                        _item.publisher = _cursor.getString(_cursorIndexOfPublisher);
                        _item.appIdSub = _cursor.getString(_cursorIndexOfAppIdSub);
                        _item.gaIdSub = _cursor.getString(_cursorIndexOfGaIdSub);
                        _item.appCategory = _cursor.getString(_cursorIndexOfAppCategory);
                        _item.appDescription = _cursor.getString(_cursorIndexOfAppDescription);
                        _item.reviewCount = _cursor.getLong(_cursorIndexOfReviewCount);
                        _item.starRating = _cursor.getFloat(_cursorIndexOfStarRating);
                        _item.payout = _cursor.getDouble(_cursorIndexOfPayout);
                        _item.title = _cursor.getString(_cursorIndexOfTitle);
                        _item.titleExtended = _cursor.getString(_cursorIndexOfTitleExtended);
                        _item.icon = _cursor.getBlob(_cursorIndexOfIcon);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in finally so a failing column lookup or getter does not leak the
                    // cursor.
                    _cursor.close();
                }
            }
            
            @Override
            protected void finalize() {
                // Returns the pooled query only when this LiveData object is garbage-collected,
                // since compute() may run again until then.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<AppCpa>> getOffersByCategory(String category) {
        // Matches the category text exactly; SQLite treats == like =, so a null category binds
        // NULL and the LiveData always holds an empty list.
        final String _sql = "SELECT * FROM cpa WHERE appCategory == ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // The argument is bound once, before any compute(), and the same bound query runs on every
        // invalidation, so a returned LiveData always filters by the category it was created with.
        int _argIndex = 1;
        if (category == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, category);
        }
        return new ComputableLiveData<List<AppCpa>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<AppCpa> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("cpa") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Same reading loop as in getAllOffers; both loops must stay in step with the
                // column list of the insert query.
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
                    final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
                    final int _cursorIndexOfIconName = _cursor.getColumnIndexOrThrow("iconName");
                    final int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("iconUrl");
                    final int _cursorIndexOfInstallUri = _cursor.getColumnIndexOrThrow("installUri");
                    final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
                    final int _cursorIndexOfFree = _cursor.getColumnIndexOrThrow("free");
                    final int _cursorIndexOfPublisher = _cursor.getColumnIndexOrThrow("publisher");
                    final int _cursorIndexOfAppIdSub = _cursor.getColumnIndexOrThrow("appIdSub");
                    final int _cursorIndexOfGaIdSub = _cursor.getColumnIndexOrThrow("gaIdSub");
                    final int _cursorIndexOfAppCategory = _cursor.getColumnIndexOrThrow("appCategory");
                    final int _cursorIndexOfAppDescription = _cursor.getColumnIndexOrThrow("appDescription");
                    final int _cursorIndexOfReviewCount = _cursor.getColumnIndexOrThrow("reviewCount");
                    final int _cursorIndexOfStarRating = _cursor.getColumnIndexOrThrow("starRating");
                    final int _cursorIndexOfPayout = _cursor.getColumnIndexOrThrow("payout");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfTitleExtended = _cursor.getColumnIndexOrThrow("titleExtended");
                    final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
                    final List<AppCpa> _result = new ArrayList<AppCpa>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AppCpa _item = new AppCpa();
                        _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
                        _item.order = _cursor.getInt(_cursorIndexOfOrder);
                        _item.iconName = _cursor.getString(_cursorIndexOfIconName);
                        _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        _item.installUri = _cursor.getString(_cursorIndexOfInstallUri);
                        _item.price = _cursor.getString(_cursorIndexOfPrice);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfFree);
                        _item.free = _tmp != 0;
                        _item.publisher = _cursor.getString(_cursorIndexOfPublisher);
                        _item.appIdSub = _cursor.getString(_cursorIndexOfAppIdSub);
                        _item.gaIdSub = _cursor.getString(_cursorIndexOfGaIdSub);
                        _item.appCategory = _cursor.getString(_cursorIndexOfAppCategory);
                        _item.appDescription = _cursor.getString(_cursorIndexOfAppDescription);
                        _item.reviewCount = _cursor.getLong(_cursorIndexOfReviewCount);
                        _item.starRating = _cursor.getFloat(_cursorIndexOfStarRating);
                        _item.payout = _cursor.getDouble(_cursorIndexOfPayout);
                        _item.title = _cursor.getString(_cursorIndexOfTitle);
                        _item.titleExtended = _cursor.getString(_cursorIndexOfTitleExtended);
                        _item.icon = _cursor.getBlob(_cursorIndexOfIcon);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released only on garbage collection, for the same reason as in getAllOffers.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public String getPublisher(String packageName) {
        // Runs synchronously on the calling thread, unlike the LiveData queries above.
        final String _sql = "SELECT publisher FROM cpa WHERE packageName = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (packageName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageName);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            String _result = null;
            // Only the first matching row is read. With no match, or with a null packageName, the
            // result stays null; a stored NULL publisher also reads as null, so callers cannot
            // tell these cases apart.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getString(0);
            }
            return _result;
        } finally {
            _cursor.close();
            // Released right after use because this one-shot query is never run again.
            _statement.release();
        }
    }
}
