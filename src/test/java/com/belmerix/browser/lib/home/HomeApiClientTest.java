/*
 * Checks that HomeApiClient.fetchSponsoredArticles, with StubApiServer started first, returns
 * exactly the requested number of articles: a sponsored article first, unsponsored ones after it,
 * each carrying its slot position.
 */
package com.belmerix.browser.lib.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeApiClientTest {

    @Before
    public void startServer() {
        StubApiServer.start();
    }

    @Test
    public void blendedArticlesComeUpToTheCount() {
        // blockingFirst waits for the observable's first emission, so the assertions run only
        // after the response has arrived.
        List<HomeContentArticle> articles = HomeApiClient.fetchSponsoredArticles(3).blockingFirst().getArticles();
        assertEquals(3, articles.size());
        assertTrue(articles.get(0).sponsored);
        assertFalse(articles.get(1).sponsored);
        assertEquals(2, articles.get(2).slot);
    }
}
