/*
 * Supplies the top stories screen with news by passing page and page-size requests to the app-wide
 * LauncherApi.
 */
package com.belmerix.launcher3.custom.feed.news;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.belmerix.launcher3.HubLauncherApplication;
import com.belmerix.launcher3.api.LauncherApi;
import com.belmerix.launcher3.api.news.model.NewsResponse;
import com.belmerix.launcher3.livedata.ApiResponse;

public class TopStoriesViewModel extends AndroidViewModel {
    private final LauncherApi repository;

    public TopStoriesViewModel(@NonNull Application application) {
        super(application);
        // The API object comes from the application singleton; the view model keeps no result of
        // its own and returns the API's LiveData as is.
        repository = HubLauncherApplication.getInstance().getHoroscopeService();
    }

    public LiveData<ApiResponse<NewsResponse>> fetchNews(int page, int itemsPerPage) {
        return repository.getNews(page, itemsPerPage);
    }
}
