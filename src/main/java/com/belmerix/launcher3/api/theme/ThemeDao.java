/*
 * Declares Room access to the recommended_theme table: an observable read of every row, a bulk
 * insert, and a delete of all rows.
 */
package com.belmerix.launcher3.api.theme;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.belmerix.launcher3.api.theme.model.RecommendedTheme;

import java.util.List;

@Dao
public interface ThemeDao {
    @Query("SELECT * FROM recommended_theme")
    LiveData<List<RecommendedTheme>> loadThemes();

    /**
     * A row whose primary key is already stored is skipped, and the stored row stays unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertThemes(List<RecommendedTheme> themes);

    @Query("DELETE FROM recommended_theme")
    void deleteAll();
}
