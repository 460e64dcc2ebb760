/*
 * Search screen of the launcher. Typed submits, suggestion taps and incoming ACTION_SEARCH intents
 * all end in search, which records the query in a SharedPreferences history and opens a web
 * search; a spoken phrase is first offered to ContextSearchProvider. querySuggestions builds a
 * MatrixCursor whose suggest_type column marks each row as a past query (0), a web suggestion (1)
 * or an app screen (2). onSuggestionRowClick uses that type to either launch the screen or
 * resubmit the text. The history is stored as a JSON array string, newest first, capped at ten
 * entries.
 */
package com.belmerix.launcher3.search;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.speech.RecognizerIntent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.launcher3.Utilities;
import com.belmerix.browser.lib.service.SuggestClient;
import com.belmerix.launcher3.api.sponsored.model.SponsoredContentArticle;
import com.belmerix.launcher3.search.feed.FeedAdapter;
import com.belmerix.launcher3.theme.valentine.R;
import com.google.gson.JsonArray;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import logging.Logger;

/**
 * The launcher's search screen: a search field with past queries, the app's own screens and web
 * suggestions, above the search feed (shortcuts and sponsored articles). A typed query opens a web
 * search; a spoken one goes to the voice actions first. Spoken and typed queries from the home
 * search bar arrive here as ACTION_SEARCH.
 */
public class LauncherSearchActivity extends AppCompatActivity
        implements FeedAdapter.ArticleClickListener, SuggestionsAdapter.SuggestionListener {

    /**
     * Preference key holding the history as a JSON array string.
     */
    private static final String KEY_HISTORY = "search_history";
    private static final int MAX_HISTORY = 10;
    private static final int MAX_WEB_SUGGESTIONS = 10;

    private SharedPreferences prefs;
    private SearchView searchView;
    private SuggestionsAdapter suggestionsAdapter;
    private ContextSearchProvider voiceActions;
    private ResolvableActivityList appActivities;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher_search);
        prefs = Utilities.getPrefs(this);
        voiceActions = new ContextSearchProvider(this);
        appActivities = new ResolvableActivityList(getPackageManager());

        searchView = findViewById(R.id.search_view);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Reads the searchable configuration declared for this activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // querySuggestions is the function the adapter calls to build a cursor for each filter
        // text.
        suggestionsAdapter = new SuggestionsAdapter(this, this, this::querySuggestions);
        searchView.setSuggestionsAdapter(suggestionsAdapter);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false keeps SearchView's default handling of text changes, which
                // includes running the suggestion filter.
                return false;
            }
        });
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // Returning false keeps SearchView's default behavior when a suggestion is only
                // highlighted.
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Returning true below stops SearchView's own handling of the click, so only this
                // row logic runs.
                onSuggestionRowClick(position);
                return true;
            }
        });
        // An activity first started with ACTION_SEARCH handles its query right away.
        handleSearchIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest intent for any code that reads it
        // later.
        setIntent(intent);
        handleSearchIntent(intent);
    }

    /**
     * Spoken results come in EXTRA_RESULTS: the best one is offered to the voice actions, and
     * searched for when none takes it. A typed query comes in QUERY.
     */
    private void handleSearchIntent(Intent intent) {
        // Any other action, such as a plain launch, only shows the screen.
        if (!Intent.ACTION_SEARCH.equals(intent.getAction())) {
            return;
        }
        ArrayList<String> phrases = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (phrases != null && !phrases.isEmpty()) {
            // Only the top-ranked phrase is used; e.g. for results ["open camera","open cameras"],
            // "open camera" is offered to the voice actions and searched on the web if
            // handleVoiceCommand returns false.
            if (!voiceActions.handleVoiceCommand(phrases.get(0))) {
                search(phrases.get(0));
            }
        } else if (!TextUtils.isEmpty(intent.getStringExtra(SearchManager.QUERY))) {
            search(intent.getStringExtra(SearchManager.QUERY));
        }
    }

    private void search(String query) {
        addToHistory(query);
        try {
            // The query is already in the history; if no app handles ACTION_WEB_SEARCH, a toast is
            // shown instead.
            startActivity(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, query));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.toast_activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the filter thread. Past queries that start with the text come first, then the app's
     * screens whose label holds it, then web suggestions once there are at least 3 characters.
     */
    private Cursor querySuggestions(CharSequence constraint) {
        // A null constraint counts as empty text, and the empty prefix then matches the whole
        // history.
        String text = constraint != null ? constraint.toString().trim() : "";
        String lower = text.toLowerCase(Locale.getDefault());
        MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID, "suggest_type",
                SearchManager.SUGGEST_COLUMN_TEXT_1, "package_name", "class_name"});
        for (String past : getHistory()) {
            if (past.toLowerCase(Locale.getDefault()).startsWith(lower)) {
                // The row id is the current row count, so ids run 0, 1, 2 across all three
                // sections.
                cursor.addRow(new Object[]{cursor.getCount(), 0, past, null, null});
            }
        }
        // Empty text shows only the history, without scanning apps or calling the network.
        if (text.isEmpty()) {
            return cursor;
        }
        // Labels are loaded on every filter pass; matching is a case-insensitive substring test,
        // e.g. "set" matches "Settings".
        for (ResolveInfo info : appActivities) {
            String label = info.loadLabel(getPackageManager()).toString();
            if (label.toLowerCase(Locale.getDefault()).contains(lower)) {
                cursor.addRow(new Object[]{cursor.getCount(), 2, label, info.activityInfo.packageName,
                        info.activityInfo.name});
            }
        }
        // e.g. "we" gives no web rows, while "wea" does.
        if (text.length() >= 3) {
            try {
                // Blocks this filter thread until the first answer; element 1 of the response
                // array holds the suggestion strings. Any failure is logged, and the cursor keeps
                // its earlier rows.
                JsonArray suggestions = SuggestClient.search(text).blockingFirst().get(1).getAsJsonArray();
                for (int i = 0; i < suggestions.size() && i < MAX_WEB_SUGGESTIONS; i++) {
                    cursor.addRow(new Object[]{cursor.getCount(), 1, suggestions.get(i).getAsString(), null, null});
                }
            } catch (Exception e) {
                Logger.e("querySuggestions: error loading suggestions, " + e.getMessage());
            }
        }
        return cursor;
    }

    private void onSuggestionRowClick(int position) {
        Cursor cursor = suggestionsAdapter.getCursor();
        if (cursor != null && cursor.moveToPosition(position)) {
            // Type 2 rows carry a component name; types 0 and 1 carry only text.
            if (cursor.getInt(cursor.getColumnIndex("suggest_type")) == 2) {
                onAppSuggestionSelected(new ComponentName(cursor.getString(cursor.getColumnIndex("package_name")),
                        cursor.getString(cursor.getColumnIndex("class_name"))));
            } else {
                onQuerySelected(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
            }
        }
    }

    @Override
    public void onQuerySelected(String query) {
        // Passing true submits the text, so a chosen suggestion goes through onQueryTextSubmit and
        // search.
        searchView.setQuery(query, true);
    }

    @Override
    public void onAppSuggestionSelected(ComponentName componentName) {
        try {
            // The component is started with ACTION_MAIN in a new task; if the activity cannot be
            // found, a toast is shown.
            startActivity(new Intent(Intent.ACTION_MAIN).setComponent(componentName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.activity_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onQueryDeleted(String query) {
        List<String> history = getHistory();
        // Removes the first matching entry; addToHistory removes an entry before re-adding it, so
        // the history holds no duplicates.
        history.remove(query);
        saveHistory(history);
        // Reruns the filter with the current text so the deleted row disappears from the list.
        suggestionsAdapter.getFilter().filter(searchView.getQuery());
    }

    @Override
    public void onArticleClick(View view, SponsoredContentArticle article) {
        // The article opens in a dialog fragment tagged sponsored_article.
        SponsoredArticleDialog.newInstance(article).show(getSupportFragmentManager(), "sponsored_article");
    }

    /** Past queries, newest first. */
    private List<String> getHistory() {
        List<String> history = new ArrayList<>();
        try {
            // A missing key reads as "[]" and gives an empty list; a malformed value is logged,
            // and whatever was read before the error is kept.
            JSONArray stored = new JSONArray(prefs.getString(KEY_HISTORY, "[]"));
            for (int i = 0; i < stored.length(); i++) {
                history.add(stored.getString(i));
            }
        } catch (JSONException e) {
            Logger.e("getHistory: error reading search history, " + e.getMessage());
        }
        return history;
    }

    private void addToHistory(String query) {
        List<String> history = getHistory();
        // An existing query moves to the front instead of being duplicated; e.g. [a,b,c] plus b
        // gives [b,a,c].
        history.remove(query);
        history.add(0, query);
        // With 11 entries after adding, only the first 10 are saved, which drops the oldest.
        saveHistory(history.size() > MAX_HISTORY ? history.subList(0, MAX_HISTORY) : history);
    }

    private void saveHistory(List<String> history) {
        // The list is serialized as a JSON array of strings; apply writes the preference
        // asynchronously.
        prefs.edit().putString(KEY_HISTORY, new JSONArray(history).toString()).apply();
    }
}
