package com.belmerix.launcher3;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.belmerix.launcher3.api.horoscope.SunSignPredictionResponse;
import com.belmerix.launcher3.api.sponsored.ArticleDao;
import com.belmerix.launcher3.api.sponsored.model.SponsoredContentArticle;
import com.belmerix.launcher3.api.theme.ThemeDao;
import com.belmerix.launcher3.api.theme.model.RecommendedTheme;
import com.belmerix.launcher3.cpa.AppCpa;
import com.belmerix.launcher3.cpa.AppCpaDao;

/**
 * The app's cache of server data: offers, sponsored articles, recommended themes and horoscopes.
 * LauncherDatabase_Impl joins it to the hand-written DAOs.
 */
@Database(entities = {AppCpa.class, SponsoredContentArticle.class, RecommendedTheme.class,
        SunSignPredictionResponse.class}, version = 1, exportSchema = false)
public abstract class LauncherDatabase extends RoomDatabase {

    public abstract AppCpaDao appCpaDao();

    public abstract ArticleDao articleDao();

    public abstract ThemeDao themeDao();
}
