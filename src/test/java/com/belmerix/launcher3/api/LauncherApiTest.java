/*
 * Checks the LauncherApi that the application hands out, against StubApiServer. It covers news
 * paging, sponsored articles delivered through LiveData, the gif limit, and horoscope lookups,
 * including the 404 for an unknown sign. RxJava calls are read with blockingFirst and the LiveData
 * call with the await helper.
 */
package com.belmerix.launcher3.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.LiveData;
import android.os.Looper;

import com.belmerix.launcher3.HubLauncherApplication;
import com.belmerix.launcher3.api.horoscope.SunSignPredictionResponse;
import com.belmerix.launcher3.api.news.model.NewsResponse;
import com.belmerix.launcher3.api.sponsored.model.SponsoredContentArticle;
import com.belmerix.launcher3.api.sponsored.model.SponsoredContentResponse;
import com.belmerix.launcher3.livedata.ApiResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.HttpException;
import server.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherApiTest {

    @Before
    public void startServer() {
        StubApiServer.start();
    }

    @Test
    public void pagesNewsFiltersSponsoredAndLimitsGifsThroughTheAppsClient() throws Exception {
        // getHoroscopeService returns the LauncherApi used for every call below, not only the
        // horoscope ones.
        LauncherApi api = HubLauncherApplication.getInstance().getHoroscopeService();

        // Page 1 of size 5 is full and has more; page 3 of size 5 holds only 2 and has no more, so
        // there are 12 items in all if page 2 is full.
        NewsResponse first = api.getNewsRx(1, 5).blockingFirst();
        assertEquals(5, first.getFeedItems().size());
        assertEquals("City council approves new riverside park", first.getFeedItems().get(0).getTitle());
        assertTrue(first.getHasMoreResults());
        NewsResponse last = api.getNewsRx(3, 5).blockingFirst();
        assertEquals(2, last.getFeedItems().size());
        assertFalse(last.getHasMoreResults());

        // getSponsored returns LiveData of an ApiResponse; its body lists 4 articles, each
        // sponsored and with a slot equal to its index.
        ApiResponse<SponsoredContentResponse> sponsored = await(api.getSponsored(false, "com.example", Collections.singletonMap("client_id", "c1")));
        List<SponsoredContentArticle> articles = sponsored.body.getArticles();
        assertEquals(4, articles.size());
        for (int i = 0; i < articles.size(); i++) {
            assertTrue(articles.get(i).sponsored);
            assertEquals(i, articles.get(i).slot);
        }

        assertEquals(3, api.getGifs(3).blockingFirst().getData().size());

        // The sign is sent as "Leo" and comes back as "leo".
        SunSignPredictionResponse leo = api.getHoroscope("Leo").blockingFirst();
        assertEquals("leo", leo.getToday().getSunSign());
        assertFalse(leo.getToday().getPrediction().getHealth().isEmpty());
        // For an unknown sign, blockingFirst throws an HttpException carrying status 404.
        try {
            api.getHoroscope("dragon").blockingFirst();
            throw new AssertionError("an unknown sign has no prediction");
        } catch (HttpException e) {
            assertEquals(404, e.code());
        }
    }

    /**
     * Observes the LiveData forever and polls up to 500 times, sleeping 10 ms and idling the main
     * looper each time (about five seconds), because the value is delivered on the main looper. If
     * nothing arrives, get(0) throws.
     */
    private static <T> T await(LiveData<T> live) throws InterruptedException {
        List<T> values = new ArrayList<>();
        live.observeForever(values::add);
        for (int i = 0; i < 500 && values.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return values.get(0);
    }
}
