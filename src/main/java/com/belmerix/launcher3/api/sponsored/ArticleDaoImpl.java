/*
 * Implements the article data access contract on a Room database by binding entity fields to SQL
 * parameters and reading cursor rows back into entities. The constructor prepares one reusable
 * insertion adapter and one shared delete statement, and insertArticles and deleteAll each wrap
 * their work in a transaction on that database. getArticles returns live data that re-runs its
 * query whenever the database's invalidation tracker reports a change to the article table, so
 * writes made through this class refresh its readers.
 */
package com.belmerix.launcher3.api.sponsored;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.belmerix.launcher3.api.sponsored.model.SponsoredContentArticle;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ArticleDaoImpl implements ArticleDao
{
  private final RoomDatabase __db;
  /**
   * Holds the INSERT OR IGNORE text and the bind step; insertArticles runs it once for each
   * element of the list it is given.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSponsoredContentArticle;
  /**
   * Shared so repeated deleteAll calls reuse one compiled statement; each acquire must be paired
   * with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ArticleDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSponsoredContentArticle = new EntityInsertionAdapter<SponsoredContentArticle>(__db) {
      public String createQuery() {
        // The column order here fixes the parameter indices used in bind: affiliate is 1, slot is
        // 2, and so on up to price at 19, so a new column must be added to both lists in the same
        // position.
        return "INSERT OR IGNORE INTO `article`(`affiliate`,`slot`,`headline`,`description`,`image`,`link`,`uid`,`brand`,`type`,`contentType`,`view`,`faviconUrl`,`sponsored`,`sponsoredBy`,`idPartner`,`cpc`,`category`,`directLink`,`price`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Indices are 1-based and follow the column list above. Each string field is bound as SQL
      // NULL when it is null, and the primitive fields are bound directly.
      public void bind(SupportSQLiteStatement stmt, SponsoredContentArticle value) {
        if (value.affiliate == null)
        {
          stmt.bindNull(1);
        }
        else
        {
          stmt.bindString(1, value.affiliate); }

        stmt.bindLong(2, value.slot);if (value.headline == null)
        {
          stmt.bindNull(3);
        }
        else
        {
          stmt.bindString(3, value.headline); }

        if (value.description == null)
        {
          stmt.bindNull(4);
        }
        else
        {
          stmt.bindString(4, value.description); }

        if (value.image == null)
        {
          stmt.bindNull(5);
        }
        else
        {
          stmt.bindString(5, value.image); }

        if (value.link == null)
        {
          stmt.bindNull(6);
        }
        else
        {
          stmt.bindString(6, value.link); }

        if (value.uid == null)
        {
          stmt.bindNull(7);
        }
        else
        {
          stmt.bindString(7, value.uid); }

        if (value.brand == null)
        {
          stmt.bindNull(8);
        }
        else
        {
          stmt.bindString(8, value.brand); }

        if (value.type == null)
        {
          stmt.bindNull(9);
        }
        else
        {
          stmt.bindString(9, value.type); }

        if (value.contentType == null)
        {
          stmt.bindNull(10);
        }
        else
        {
          stmt.bindString(10, value.contentType); }

        if (value.view == null)
        {
          stmt.bindNull(11);
        }
        else
        {
          stmt.bindString(11, value.view); }

        if (value.faviconUrl == null)
        {
          stmt.bindNull(12);
        }
        else
        {
          stmt.bindString(12, value.faviconUrl); }

        // SQLite has no boolean type, so true is stored as 1 and false as 0; getArticles turns any
        // non-zero value back into true.
        int _tmp_1 = value.sponsored ? 1 : 0; stmt.bindLong(13, _tmp_1);
        if (value.sponsoredBy == null)
        {
          stmt.bindNull(14);
        }
        else
        {
          stmt.bindString(14, value.sponsoredBy); }

        stmt.bindLong(15, value.idPartner);
        // cpc is stored as a REAL, while slot and idPartner are bound as 64-bit integers.
        stmt.bindDouble(16, value.cpc);
        if (value.category == null)
        {
          stmt.bindNull(17);
        }
        else
        {
          stmt.bindString(17, value.category); }

        if (value.directLink == null)
        {
          stmt.bindNull(18);
        }
        else
        {
          stmt.bindString(18, value.directLink); }

        if (value.price == null)
        {
          stmt.bindNull(19);
        }
        else
        {
          stmt.bindString(19, value.price);
        }
      }
    };

    // The delete takes no parameters, so the same compiled statement serves every call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        String _query = "DELETE FROM article";
        return _query;
      }
    };
  }

  /**
   * All inserts share one transaction. If any insert throws, setTransactionSuccessful is skipped
   * and endTransaction rolls back the whole list, so a partial batch is never committed. Rows
   * skipped by OR IGNORE do not count as failures.
   */
  public void insertArticles(List<SponsoredContentArticle> articles) {
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfSponsoredContentArticle.insert(articles);
      this.__db.setTransactionSuccessful();
    } finally {
      // Runs on failure too, so the transaction is always closed whether or not it was marked
      // successful.
      this.__db.endTransaction();
    }
  }

  public void deleteAll() {
    // The statement is acquired before the transaction and released only after it ends, so it is
    // not handed out again while this delete is still using it.
    SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      // Returning the statement to the shared holder lets the next deleteAll reuse it.
      this.__preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  public LiveData<List<SponsoredContentArticle>> getArticles() {
    final String _sql = "SELECT * FROM article";
    // The query object is acquired once and reused by every recomputation of the returned live
    // data. It is released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute on a background executor when the live data becomes active,
    // and again after each invalidate call.
    return new ComputableLiveData<List<SponsoredContentArticle>>() {
      // Kept as a field because the tracker holds observers only weakly. This strong reference
      // keeps the observer alive as long as the live data object.
      private android.arch.persistence.room.InvalidationTracker.Observer _observer;

      protected List<SponsoredContentArticle> compute() {
        // The observer is registered on the first compute, so live data that never becomes active
        // never subscribes to the table.
        if (_observer == null) {
          _observer = new android.arch.persistence.room.InvalidationTracker.Observer("article") {
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to the article table marks this data stale and triggers another compute,
              // which pushes the new list to observers.
              invalidate();
            }
          };

          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs the same SELECT each time. The cursor is closed in the finally block even if a
        // column lookup throws.
        Cursor _cursor = __db.query(_statement);
        try {
          // Columns are found by name rather than by position, so SELECT * works whatever the
          // stored column order is. A missing column makes getColumnIndexOrThrow throw.
          int _cursorIndexOfAffiliate = _cursor.getColumnIndexOrThrow("affiliate");

          int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");

          int _cursorIndexOfHeadline = _cursor.getColumnIndexOrThrow("headline");

          int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");

          int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");

          int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");

          int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");

          int _cursorIndexOfBrand = _cursor.getColumnIndexOrThrow("brand");

          int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");

          int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("contentType");

          int _cursorIndexOfView = _cursor.getColumnIndexOrThrow("view");

          int _cursorIndexOfFaviconUrl = _cursor.getColumnIndexOrThrow("faviconUrl");

          int _cursorIndexOfSponsored = _cursor.getColumnIndexOrThrow("sponsored");

          int _cursorIndexOfSponsoredBy = _cursor.getColumnIndexOrThrow("sponsoredBy");

          int _cursorIndexOfIdPartner = _cursor.getColumnIndexOrThrow("idPartner");

          int _cursorIndexOfCpc = _cursor.getColumnIndexOrThrow("cpc");

          int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");

          int _cursorIndexOfDirectLink = _cursor.getColumnIndexOrThrow("directLink");

          int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");

          // Sized to the row count; an empty table gives an empty list, not null.
          List<SponsoredContentArticle> _result = new ArrayList(_cursor.getCount());

          while (_cursor.moveToNext()) {
            SponsoredContentArticle _item = new SponsoredContentArticle();
            // getString returns null for an SQL NULL, so fields stored as NULL by bind come back
            // as null.
            _item.affiliate = _cursor.getString(_cursorIndexOfAffiliate);
            _item.slot = _cursor.getLong(_cursorIndexOfSlot);
            _item.headline = _cursor.getString(_cursorIndexOfHeadline);
            _item.description = _cursor.getString(_cursorIndexOfDescription);
            _item.image = _cursor.getString(_cursorIndexOfImage);
            _item.link = _cursor.getString(_cursorIndexOfLink);
            _item.uid = _cursor.getString(_cursorIndexOfUid);
            _item.brand = _cursor.getString(_cursorIndexOfBrand);
            _item.type = _cursor.getString(_cursorIndexOfType);
            _item.contentType = _cursor.getString(_cursorIndexOfContentType);
            _item.view = _cursor.getString(_cursorIndexOfView);
            _item.faviconUrl = _cursor.getString(_cursorIndexOfFaviconUrl);
            // Reverses the encoding used in bind: a stored 0 gives false and any other value gives
            // true.
            int _tmp_1 = _cursor.getInt(_cursorIndexOfSponsored); _item.sponsored = _tmp_1 != 0;
            _item.sponsoredBy = _cursor.getString(_cursorIndexOfSponsoredBy);
            _item.idPartner = _cursor.getLong(_cursorIndexOfIdPartner);
            _item.cpc = _cursor.getDouble(_cursorIndexOfCpc);
            _item.category = _cursor.getString(_cursorIndexOfCategory);
            _item.directLink = _cursor.getString(_cursorIndexOfDirectLink);
            _item.price = _cursor.getString(_cursorIndexOfPrice);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query only when this live data object is garbage collected.
      protected void finalize() {
        _statement.release();
      }
    }
    .getLiveData();
  }
}
