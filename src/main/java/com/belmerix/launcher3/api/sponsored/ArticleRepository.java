/*
 * Serves the sponsored article list by combining the local article table with a throttled server
 * fetch. fetchArticles builds a NetworkBoundResource whose callbacks read through ArticleDao, call
 * LauncherApi, and pass each response to a disk IO task that replaces the stored rows. That write
 * in turn refreshes the database-backed live data. Each error listed in a response is logged as
 * its own analytics event. The throttle and the client id are set when the object is built and
 * shared by every fetch.
 */
package com.belmerix.launcher3.api.sponsored;

import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belmerix.launcher3.AppExecutors;
import com.belmerix.launcher3.HubLauncherApplication;
import com.belmerix.launcher3.api.LauncherApi;
import com.belmerix.launcher3.api.sponsored.model.SponsoredContentArticle;
import com.belmerix.launcher3.api.sponsored.model.SponsoredContentError;
import com.belmerix.launcher3.api.sponsored.model.SponsoredContentResponse;
import com.belmerix.launcher3.livedata.ApiResponse;
import com.belmerix.launcher3.livedata.NetworkBoundResource;
import com.belmerix.launcher3.network.RefreshThrottle;
import com.belmerix.launcher3.resource.Resource;
import com.belmerix.utilities.analytics.AnalyticsTracker;
import com.belmerix.utilities.analytics.ClientInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ArticleRepository
{

    private final String packageName;
    private final AnalyticsTracker analytics;
    private final ClientInfo clientInfo;
    /**
     * This is the only key passed to the throttle, so every fetchArticles call shares one
     * 60-second window.
     */
    private static final String KEY_ARTICLES = "articles";

    // throttles server fetches of the article list
    private final RefreshThrottle<String> fetchThrottle = new RefreshThrottle<>(60, TimeUnit.SECONDS);

    private final AppExecutors appExecutors;

    private final ArticleDao articleDao;

    private final LauncherApi service;

    public ArticleRepository(@NonNull HubLauncherApplication application, @NonNull AnalyticsTracker analytics)
    {
        appExecutors = application.getAppExecutors();
        articleDao =  application.getSponsoredDao();
        service = application.getHoroscopeService();
        packageName = application.getPackageName();
        this.analytics = analytics;
        // Client info is read once here, and every later request sends this same client id.
        clientInfo = this.analytics.getClientInfo();
    }

    /**
     * Returns live data of Resource-wrapped article lists. Stored rows come from getArticles, and
     * whether the server is contacted depends only on the throttle.
     */
    public LiveData<Resource<List<SponsoredContentArticle>>> fetchArticles(final int page, final int pageSize)
    {
        return new NetworkBoundResource<List<SponsoredContentArticle>, SponsoredContentResponse>(appExecutors)
        {
            @Override
            protected void saveCallResult(@NonNull SponsoredContentResponse item)
            {
                processResponse(item);
            }

            protected void processResponse(@NonNull SponsoredContentResponse item)
            {
                timber.log.Timber.d("saveCallResult: ");

                // Saving is handed to the disk IO executor, so this method returns before the rows
                // are written, and the error events below may be logged first.
                saveArticlesInBackground(item.getArticles());

                List<SponsoredContentError> errors = item.getErrors();

                // A null or empty error list logs nothing. Otherwise each error yields one event,
                // so two errors give two sponsored_content_error events.
                if (errors != null && errors.size() > 0)
                {

                    for (SponsoredContentError error : errors)
                    {
                        Map<String, String> map = new HashMap<>();

                        map.put("aff", error.getAffiliate());
                        // The numeric code is sent as text because the event map holds only
                        // strings.
                        map.put("error_code", String.valueOf(error.getErrorCode()));
                        map.put("error_msg", error.getErrorMessage());

                        trackEvent("sponsored_content_error", map);
                    }
                }

            }

            @Override
            protected boolean shouldFetch(@Nullable List<SponsoredContentArticle> data)
            {
                // The cached data is not consulted; a fetch happens only when the throttle allows
                // another request for the shared key.
                boolean shouldFetch = fetchThrottle.shouldFetch(KEY_ARTICLES);

                timber.log.Timber.d("shouldFetch: %s", shouldFetch);

                return shouldFetch;
            }

            @NonNull
            @Override
            protected LiveData<List<SponsoredContentArticle>> loadFromDb()
            {
                timber.log.Timber.d("loadFromDb: ");

                return articleDao.getArticles();
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<SponsoredContentResponse>> createCall()
            {
                timber.log.Timber.d("createCall: ");

                // Sends a single-entry query map that holds the client id captured at
                // construction.
                return service.getSponsored(true, packageName, java.util.Collections.singletonMap("client_id", clientInfo.getClientId()));
            }
        }.asLiveData();
    }


    private void saveArticlesInBackground(List<SponsoredContentArticle> articles)
    {
        // Keeps the delete and the insert off the thread that delivered the response.
        appExecutors.getDiskIO().execute(() -> saveArticles(articles));
    }


    private void saveArticles(List articles)
    {
        try
        {
            // deleteAll and insertArticles each run in their own transaction, so observers of
            // getArticles can briefly see an empty table before the new rows arrive.
            articleDao.deleteAll();
            articleDao.insertArticles(articles);
        }
        catch (Exception e)
        {
            timber.log.Timber.e(e, "saveArticles: failed to store articles");
        }
    }

    private void trackEvent(String event, Map<String, String> map)
    {
        // Events are dropped when no tracker is present.
        if (analytics != null)
            analytics.logEvent(event, map);
    }


}
