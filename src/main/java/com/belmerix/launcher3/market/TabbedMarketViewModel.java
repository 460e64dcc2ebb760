/*
 * Exposes the offers of one category as LiveData, read from the AppCpaDao that the application
 * object holds.
 */
package com.belmerix.launcher3.market;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.belmerix.launcher3.HubLauncherApplication;
import com.belmerix.launcher3.cpa.AppCpa;
import com.belmerix.launcher3.cpa.AppCpaDao;

import java.util.List;

public class TabbedMarketViewModel extends AndroidViewModel {

    private final AppCpaDao repository;

    /**
     * Creates a new instance of {@link AndroidViewModel}
     *
     * @param application Application reference.
     */
    public TabbedMarketViewModel(@NonNull Application application) {
        super(application);
        // The cast requires the application to be a HubLauncherApplication; otherwise it throws
        // ClassCastException.
        repository = ((HubLauncherApplication) application).getAppCpaDao();
    }

    public LiveData<List<AppCpa>> loadAppsByCategory(String category) {
        // Each call asks the DAO again and nothing is cached here, so callers get whatever
        // LiveData the DAO returns for that category.
        return repository.getOffersByCategory(category);
    }
}
