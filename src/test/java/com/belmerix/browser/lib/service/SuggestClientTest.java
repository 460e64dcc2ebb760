/*
 * Checks SuggestClient.search against StubApiServer. The reply is a JSON array whose first element
 * echoes the query and whose second element is an array of stored phrases that start with it.
 */
package com.belmerix.browser.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class SuggestClientTest {

    @Before
    public void startServer() {
        StubApiServer.start();
    }

    @Test
    public void suggestionsAreStoredPhrasesStartingWithTheQuery() {
        JsonArray response = SuggestClient.search("Valentine").blockingFirst();
        assertEquals("Valentine", response.get(0).getAsString());
        JsonArray phrases = response.get(1).getAsJsonArray();
        // The query is "Valentine" but each of the four phrases starts with lowercase "valentine",
        // so the match ignores the query's case.
        assertEquals(4, phrases.size());
        for (JsonElement phrase : phrases) {
            assertTrue(phrase.getAsString().startsWith("valentine"));
        }
        // A query with no match still gives the same two-element shape, with an empty phrase array
        // rather than an error.
        assertEquals(0, SuggestClient.search("zzz").blockingFirst().get(1).getAsJsonArray().size());
    }
}
