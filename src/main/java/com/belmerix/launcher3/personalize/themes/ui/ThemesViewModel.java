/*
 * Exposes the recommended themes as LiveData of a Resource holding a list, read from a
 * ThemeRepository that the view model builds once and keeps for its lifetime.
 */
package com.belmerix.launcher3.personalize.themes.ui;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.belmerix.launcher3.HubLauncherApplication;
import com.belmerix.launcher3.api.theme.ThemeRepository;
import com.belmerix.launcher3.api.theme.model.RecommendedTheme;
import com.belmerix.launcher3.resource.Resource;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import java.util.List;

public class ThemesViewModel extends AndroidViewModel {
    private final ThemeRepository repository;

    public ThemesViewModel(@NonNull Application application) {
        super(application);
        // Because of this cast, the app's Application class must be HubLauncherApplication, or
        // construction throws ClassCastException.
        HubLauncherApplication hla = (HubLauncherApplication)application;
        AnalyticsTracker at = AnalyticsTracker.getInstance(application);
        repository = new ThemeRepository(hla, at);
    }

    public LiveData<Resource<List<RecommendedTheme>>> getThemes() {
        return repository.getThemes();
    }
}
