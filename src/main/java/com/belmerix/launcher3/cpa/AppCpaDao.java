/*
 * Room access to the cpa table. The two LiveData queries list all offers or one category's offers,
 * insertOffers replaces rows whose key conflicts, and the remaining methods look up the publisher
 * or delete rows by package name or all at once.
 */
package com.belmerix.launcher3.cpa;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface AppCpaDao {

    @Query("SELECT * FROM cpa")
    LiveData<List<AppCpa>> getAllOffers();

    @Query("SELECT * FROM cpa WHERE appCategory == :category")
    LiveData<List<AppCpa>> getOffersByCategory(String category);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOffers(List<AppCpa> offers);

    @Query("SELECT publisher FROM cpa WHERE packageName = :packageName")
    String getPublisher(String packageName);

    @Query("DELETE FROM cpa")
    void deleteAllOffers();

    @Query("DELETE FROM cpa WHERE packageName = :packageName")
    void deleteOffersByPackage(String packageName);

}
