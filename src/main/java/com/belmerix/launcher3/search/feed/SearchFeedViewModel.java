/*
 * Turns a page number into a LiveData stream of sponsored articles fetched from ArticleRepository.
 * Setting the page makes switchMap call loadArticles and move observers to the new fetch, dropping
 * the previous one; the query limit is fixed at 50 here.
 */
package com.belmerix.launcher3.search.feed;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.support.annotation.NonNull;

import com.belmerix.launcher3.HubLauncherApplication;
import com.belmerix.launcher3.api.sponsored.ArticleRepository;
import com.belmerix.launcher3.api.sponsored.model.SponsoredContentArticle;
import com.belmerix.launcher3.livedata.EmptyLiveData;
import com.belmerix.launcher3.resource.Resource;
import com.belmerix.launcher3.util.ObjectUtils;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import java.util.List;

public class SearchFeedViewModel extends AndroidViewModel {

    private final MutableLiveData<Integer> queryLimit = new MutableLiveData<>();
    private final MutableLiveData<Integer> page = new MutableLiveData<>();
    private final LiveData<Resource<List<SponsoredContentArticle>>> articles;

    public SearchFeedViewModel(@NonNull Application application) {
        super(application);
        ArticleRepository repository = new ArticleRepository(
                (HubLauncherApplication) application,
                AnalyticsTracker.getInstance(application)
        );
        queryLimit.setValue(50);
        // switchMap only runs while articles has an active observer, so nothing is fetched until a
        // page is set and something observes.
        articles = Transformations.switchMap(page, page -> loadArticles(repository, page));
    }

    private LiveData<Resource<List<SponsoredContentArticle>>> loadArticles(ArticleRepository repository, Integer page) {
        if (page == null) {
            return EmptyLiveData.empty();
        } else {
            Integer limit = queryLimit.getValue();
            // Falls back to 50 when the limit is unset or not positive, so a limit of 0 becomes
            // 50.
            return repository.fetchArticles(page, limit != null && limit > 0 ? limit : 50);
        }
    }

    public void setPage(int page) {
        // Skips repeated values so that recreating the view does not refetch; resetPage bypasses
        // this check to force a reload.
        if (!ObjectUtils.areEqual(page, this.page.getValue())) {
            this.page.setValue(page);
        }
    }

    public void resetPage() {
        page.setValue(0);
    }

    public LiveData<Resource<List<SponsoredContentArticle>>> getArticles() {
        return articles;
    }
}
