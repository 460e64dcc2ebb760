/*
 * Declares database access for stored sponsored articles: insert a batch, clear the article table,
 * and observe all of its rows as live data.
 */
package com.belmerix.launcher3.api.sponsored;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.belmerix.launcher3.api.sponsored.model.SponsoredContentArticle;

import java.util.List;

@Dao
public interface ArticleDao {
    /**
     * A row that clashes with an existing key is skipped silently instead of replacing the stored
     * one or failing the batch.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertArticles(List<SponsoredContentArticle> articles);

    @Query("DELETE FROM article")
    void deleteAll();

    @Query("SELECT * FROM article")
    LiveData<List<SponsoredContentArticle>> getArticles();
}
