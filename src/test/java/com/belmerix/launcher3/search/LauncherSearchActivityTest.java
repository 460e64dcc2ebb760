/*
 * Tests the launcher's search screen: shortcuts and sponsored articles served by the stub server,
 * typed queries that launch a web search and come back as history suggestions, a library's name
 * among the suggestions, and spoken phrases. Screens open either as the search toggle does
 * (toggleIntent) or as speech results arrive (spoken). Loads that finish on other threads are
 * awaited with SearchTestSupport.idleUntil. The article dialog's JavaScript bridge is called from
 * a separate thread, as a WebView would call it.
 */
package com.belmerix.launcher3.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.theme.valentine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;

import server.StubApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherSearchActivityTest {

    /** Opens the search screen the way the search toggle does. */
    private Activity openSearchScreen(Intent intent) {
        return Robolectric.buildActivity(LauncherSearchActivity.class, intent).setup().get();
    }

    /**
     * ACTION_MAIN with FLAG_ACTIVITY_NEW_TASK, aimed at the search activity by component.
     */
    private Intent toggleIntent() {
        return new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), LauncherSearchActivity.class));
    }

    /**
     * The eight headlines the stub server serves. The first article shown must be one of them,
     * whatever order it arrives in.
     */
    private static final java.util.List<String> SERVED_HEADLINES = java.util.Arrays.asList(
            "Ten date ideas that cost almost nothing", "How to keep cut flowers fresh for longer",
            "The running shoes testers liked best", "A beginner's guide to sourdough",
            "Save on weekend train trips this spring", "Why your phone gets warm when charging",
            "Handmade gifts from local makers", "Five stretches for desk workers");

    @Test
    public void showsShortcutsAndSponsoredArticlesAndOpensOneInTheDialog() throws Exception {
        Activity activity = openSearchScreen(toggleIntent());
        RecyclerView shortcuts = activity.findViewById(R.id.shortcuts_recycler_view);
        RecyclerView articles = activity.findViewById(R.id.articles_recycler_view);
        // Waits until all eight articles are in the adapter and the first one is bound to a view,
        // so its holder can be read.
        SearchTestSupport.idleUntil(() -> articles.getAdapter().getItemCount() == 8
                && articles.findViewHolderForAdapterPosition(0) != null);

        // Eleven shortcuts, the first labelled Browser; tapping it starts the browser activity.
        assertEquals(11, shortcuts.getAdapter().getItemCount());
        View firstShortcut = shortcuts.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Browser", ((TextView) firstShortcut.findViewById(R.id.label)).getText().toString());
        View article = articles.findViewHolderForAdapterPosition(0).itemView;
        // The first delivery keeps the served order; a later one (the table filling again) is shuffled.
        String headline = ((TextView) article.findViewById(android.R.id.title)).getText().toString();
        assertTrue(headline, SERVED_HEADLINES.contains(headline));
        SearchTestSupport.saveShot(activity.getWindow().getDecorView(), "launcher-search");

        firstShortcut.performClick();
        assertEquals("com.belmerix.browser.lib.activity.BrowserActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The article opens a DialogFragment tagged "sponsored_article"; the idle runs the
        // fragment transaction.
        article.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("sponsored_article");
        WebView webView = dialog.getDialog().findViewById(R.id.web_view);
        TextView title = dialog.getDialog().findViewById(android.R.id.title);
        // A later delivery may put an organic article of the blend first.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(StubApiServer.start() + "page/"));
        // The dialog's title repeats the tapped article's headline.
        assertEquals(headline, title.getText().toString());

        // The page reports its theme colour; a dark one gives a tinted toolbar with light text.
        SponsoredArticleDialog.JsThemeBridge page =
                (SponsoredArticleDialog.JsThemeBridge) shadowOf(webView).getJavascriptInterface("HtmlParser");
        // The WebView calls its JavaScript bridge on a thread of its own.
        Thread bridge = new Thread(() -> page.setThemeColor("#1565C0"));
        // join makes sure the bridge call has finished, so the idle that follows runs the UI
        // update it posted.
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        View toolbar = dialog.getDialog().findViewById(R.id.toolbar);
        // The toolbar takes the reported colour, fully opaque, and its title turns white.
        assertEquals(0xFF1565C0, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
        SearchTestSupport.saveShot(dialog.getDialog().getWindow().getDecorView(), "sponsored-article");
    }

    @Test
    public void typedQueriesSearchTheWebAndComeBackAsHistory() throws Exception {
        Activity activity = openSearchScreen(toggleIntent());
        SearchView searchView = activity.findViewById(R.id.search_view);

        // Submitting the query starts a web search and records it. The prefix "we" then brings it
        // back as the single suggestion.
        searchView.setQuery("weather radar", true);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("weather radar", search.getStringExtra(SearchManager.QUERY));

        CursorAdapter suggestions = searchView.getSuggestionsAdapter();
        suggestions.getFilter().filter("we");
        SearchTestSupport.idleUntil(() -> suggestions.getCount() == 1);
        View row = suggestions.getView(0, null, null);
        assertEquals("weather radar", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());

        // The row's close button forgets the query. The list is filtered again by the box's text, for which
        // only the server's web suggestion is left, with no close button.
        row.findViewById(android.R.id.closeButton).performClick();
        // The wait ends only once the refiltered list holds the server suggestion without a close
        // button.
        SearchTestSupport.idleUntil(() -> suggestions.getCount() == 1 && closeButton(suggestions).getVisibility() == View.GONE);
        assertEquals(View.GONE, closeButton(suggestions).getVisibility());
        // History is stored as a JSON array, now empty.
        assertEquals("[]", Utilities.getPrefs(activity).getString("search_history", null));
    }

    @Test
    public void typingALibrarysNameListsItsScreenWhoseOpenButtonStartsIt() throws Exception {
        Activity activity = openSearchScreen(toggleIntent());
        CursorAdapter suggestions = ((SearchView) activity.findViewById(R.id.search_view)).getSuggestionsAdapter();
        // "calc" matches a library screen. On that row the close button starts the screen instead
        // of forgetting a query.
        suggestions.getFilter().filter("calc");
        SearchTestSupport.idleUntil(() -> suggestions.getCount() > 0);
        View row = suggestions.getView(0, null, null);
        assertEquals("Calculator", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());

        row.findViewById(android.R.id.closeButton).performClick();
        assertEquals(com.velvotia.calculatorlib.activities.SplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a new row view for position 0 on each call, so it reflects the adapter's current
     * cursor.
     */
    private static View closeButton(CursorAdapter suggestions) {
        return suggestions.getView(0, null, null).findViewById(android.R.id.closeButton);
    }

    @Test
    public void spokenPhrasesOpenWhatTheyNameOrSearchTheWeb() throws Exception {
        // Worked: after "navigate to" is taken from "navigate to Paris", " paris" is left in lower
        // case, and its leading space is encoded as %20 in the geo query.
        Intent navigate = spoken("navigate to Paris");
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        assertEquals("geo:0,0?q=%20paris", navigate.getDataString());

        // A torch phrase starts the flashlight library's screen with "fast_toggle" set.
        Intent torch = spoken("Turn on torch");
        assertEquals("com.velvotia.flashlightlib.activities.SplashActivity", torch.getComponent().getClassName());
        assertTrue(torch.getBooleanExtra("fast_toggle", false));

        // A phrase that names nothing falls back to a web search with the phrase unchanged.
        Intent other = spoken("how far is the moon");
        assertEquals(Intent.ACTION_WEB_SEARCH, other.getAction());
        assertEquals("how far is the moon", other.getStringExtra(SearchManager.QUERY));
    }

    /** Delivers a phrase the way the speech recognizer does, and returns what the screen started. */
    private Intent spoken(String phrase) {
        // Each call opens a new search screen with a one-item EXTRA_RESULTS list, then returns the
        // first activity it started.
        Intent results = new Intent(Intent.ACTION_SEARCH)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), LauncherSearchActivity.class))
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList(phrase)));
        return shadowOf(openSearchScreen(results)).getNextStartedActivity();
    }
}
