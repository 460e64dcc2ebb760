/*
 * Supplies recommended themes as LiveData<Resource> by pairing the local recommended_theme table
 * with a network call through NetworkBoundResource. The database side comes from
 * ThemeDao.loadThemes and the request from themeService.getThemes. Whether to request is decided
 * only by a 60-second RefreshThrottle under the key "themes". A reply that carries themes replaces
 * the whole table on the disk IO executor, and a reply that carries an error is logged to the
 * analytics tracker as an event.
 */
package com.belmerix.launcher3.api.theme;

import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belmerix.launcher3.AppExecutors;
import com.belmerix.launcher3.HubLauncherApplication;
import com.belmerix.launcher3.api.LauncherApi;
import com.belmerix.launcher3.api.theme.model.ApiError;
import com.belmerix.launcher3.api.theme.model.RecommendedTheme;
import com.belmerix.launcher3.api.theme.model.ThemeResponse;
import com.belmerix.launcher3.livedata.ApiResponse;
import com.belmerix.launcher3.livedata.NetworkBoundResource;
import com.belmerix.launcher3.network.RefreshThrottle;
import com.belmerix.launcher3.resource.Resource;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import logging.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ThemeRepository {
    private final AppExecutors appExecutors;
    private final ThemeDao themeDao;
    private final LauncherApi themeService;
    private final AnalyticsTracker errorReporter;
    /**
     * There is one throttle per repository, so every getThemes call checks the same instance under
     * the same key.
     */
    private final RefreshThrottle<String> throttle = new RefreshThrottle<>(60, TimeUnit.SECONDS);

    public ThemeRepository(@NonNull HubLauncherApplication application,
                           @NonNull AnalyticsTracker errorReporter) {
        this.appExecutors = application.getAppExecutors();
        this.themeDao = application.getThemeDao();
        this.themeService = application.getHoroscopeService();
        this.errorReporter = errorReporter;
    }

    public LiveData<Resource<List<RecommendedTheme>>> getThemes() {
        return new NetworkBoundResource<List<RecommendedTheme>, ThemeResponse>(appExecutors) {
            @Override
            protected void saveCallResult(@NonNull ThemeResponse response) {
                Logger.debug("saveCallResult: ");
                if (response.getThemes() != null) {
                    saveResult(response.getThemes());
                }
                ApiError error = response.getError();
                if (error != null) {
                    Logger.debug("saveCallResult: error, %s", error.getMessage());
                    Map<String, String> params = new HashMap<>();
                    // The numeric code is turned into a string because the params map holds only
                    // strings.
                    params.put("error_code", String.valueOf(error.getErrorCode()));
                    params.put("error_msg", error.getMessage());
                    reportError("recommended_themes_error", params);
                }
            }

            @Override
            protected boolean shouldFetch(@Nullable List<RecommendedTheme> data) {
                boolean fetch = throttle.shouldFetch("themes");
                Logger.debug("shouldFetch: %s", fetch);
                return fetch;
            }

            @NonNull
            @Override
            protected LiveData<List<RecommendedTheme>> loadFromDb() {
                Logger.debug("loadFromDb: ");
                return themeDao.loadThemes();
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<ThemeResponse>> createCall() {
                Logger.debug("createCall: ");
                return themeService.getThemes();
            }
        }.asLiveData();
    }

    private void saveResult(List<RecommendedTheme> currencies) {
        // Returns at once. The delete and insert run later on the disk IO thread, and observers of
        // loadFromDb see the change through Room's invalidation.
        appExecutors.getDiskIO().execute(()-> replaceThemes(currencies));
    }

    /**
     * Delete and insert are two separate transactions, so loadThemes observers can see an empty
     * list between them. Any exception from either step is logged.
     */
    private void replaceThemes(List currencies) {
        try {
            themeDao.deleteAll();
            themeDao.insertThemes(currencies);
        } catch (Exception e) {
            Logger.debug("replaceThemes: failed, %s", e.getMessage());
        }
    }

    private void reportError(String eventName, Map<String, String> params) {
        // Events are dropped without notice when no tracker was given.
        if (errorReporter != null) {
            errorReporter.logEvent(eventName, params);
        }
    }
}
