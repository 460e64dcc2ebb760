/*
 * Runs a tabbed browser inside one activity. Each tab wraps either a start-page RecyclerView or a
 * WebView, and addTab and removeAlbum keep the tabs list, the content container and the album
 * strip in step. showAlbum picks the current tab, hides the others, and refreshes the toolbar
 * title and the options menu. Start-page tabs show CacheUtils tiles plus sponsored articles, which
 * each new home tab fetches on an IO thread; every home tab is rebuilt when the tiles or articles
 * change. Page tabs read their user agent from shared preferences and are updated and reloaded
 * when that preference changes.
 */
package com.belmerix.browser.lib.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.belmerix.browser.lib.ResourceIds;
import com.belmerix.browser.lib.browser.AlbumHost;
import com.belmerix.browser.lib.browser.BrowserController;
import com.belmerix.browser.lib.data.WhitelistDatabase;
import com.belmerix.browser.lib.graphics.BadgeRenderer;
import com.belmerix.browser.lib.graphics.DensityUtils;
import com.belmerix.browser.lib.helper.ShareHelper;
import com.belmerix.browser.lib.home.HomeAdapter;
import com.belmerix.browser.lib.home.HomeApiClient;
import com.belmerix.browser.lib.home.HomeContentArticle;
import com.belmerix.browser.lib.home.HomeResponse;
import com.belmerix.browser.lib.home.HomeSearchBar;
import com.belmerix.browser.lib.home.list.ArticleItem;
import com.belmerix.browser.lib.home.list.GridHomeItem;
import com.belmerix.browser.lib.home.list.HomeItem;
import com.belmerix.browser.lib.home.list.TitleItem;
import com.belmerix.browser.lib.service.ClearService;
import com.belmerix.browser.lib.util.CacheUtils;
import com.belmerix.browser.lib.view.BrowserRelativeLayout;
import com.belmerix.browser.lib.view.GridItem;
import com.belmerix.browser.lib.view.ToastUtil;
import com.belmerix.browser.lib.view.UserAgentDialogFragment;
import com.belmerix.browser.lib.view.WhitelistAdapter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The browser. ACTION_VIEW with a URL opens that page; without one the start page opens. Every page
 * and start page is a tab (a BrowserRelativeLayout); the tab strip shows the tabs' albums, and the
 * tabs button shows their count.
 */
public class BrowserActivity extends AppCompatActivity implements BrowserController,
        HomeSearchBar.SearchListener, HomeAdapter.ItemListener, UserAgentDialogFragment.OnCustomSelectedListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Search queries are appended to this prefix. A browser.search.url system property overrides
     * the default, so its value must end where the encoded query should begin.
     */
    private static final String SEARCH_URL = System.getProperty("browser.search.url", "https://www.google.com/search?q=");
    /**
     * Preference key for the custom user agent. A missing key gives null, which WebSettings treats
     * as the default agent.
     */
    private static final String USER_AGENT = "SP_USER_AGENT_9";
    /**
     * Tab kinds stored with setFlag. webView() and refreshHomes cast a tab's first child according
     * to this flag, so a FLAG_PAGE tab must hold a WebView and a FLAG_HOME tab a RecyclerView.
     */
    private static final int FLAG_HOME = 0;
    private static final int FLAG_PAGE = 1;
    /**
     * Number of sponsored articles requested each time a start-page tab opens.
     */
    private static final int ARTICLES = 10;

    /**
     * Static because WebView.setDataDirectorySuffix may be called only once per process, before
     * any WebView exists. An activity recreated in the same process must skip the call, which
     * would otherwise throw.
     */
    private static boolean webViewDirectorySet;

    /**
     * Tabs in the order they were opened; the index decides which tab takes over when the current
     * one is closed.
     */
    private final List<BrowserRelativeLayout> tabs = new ArrayList<>();
    /**
     * Latest sponsored rows, shared by every home tab; empty until the first fetch succeeds.
     */
    private final List<HomeItem> articles = new ArrayList<>();
    /**
     * Holds the article fetches so onDestroy can cancel them, and no result arrives at a destroyed
     * activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The visible tab. It is null before the first addTab, and briefly while removeAlbum replaces
     * a closed current tab.
     */
    private BrowserRelativeLayout current;
    private ViewGroup content;
    private ViewGroup albums;
    private View albumsScroll;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The browser runs in its own process (ClearService ends it); its WebViews keep their own data.
        if (Build.VERSION.SDK_INT >= 28 && !webViewDirectorySet) {
            WebView.setDataDirectorySuffix("browser");
            webViewDirectorySet = true;
        }
        setContentView(ResourceIds.layout.browser_activity);
        setSupportActionBar(findViewById(ResourceIds.id.browser_toolbar));
        content = findViewById(ResourceIds.id.browser_content);
        albums = findViewById(ResourceIds.id.browser_albums);
        albumsScroll = findViewById(ResourceIds.id.browser_albums_scroll);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(this);

        // A VIEW intent's data URL opens as a page tab; a launch without data opens the start
        // page, so the activity never starts with zero tabs.
        String url = getIntent().getDataString();
        if (url != null) {
            openPage(url);
        } else {
            openHome();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so that a late preference change cannot touch the WebViews destroyed
        // below.
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        disposables.dispose();
        // Only page tabs own a WebView to release; home tabs hold plain views.
        for (BrowserRelativeLayout tab : tabs) {
            if (tab.getFlag() == FLAG_PAGE) {
                webView(tab).destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the tab strip, then walks the page history, and only then closes the
        // current tab. Closing the last tab finishes the activity through removeAlbum.
        if (albumsScroll.getVisibility() == View.VISIBLE) {
            albumsScroll.setVisibility(View.GONE);
        } else if (current.getFlag() == FLAG_PAGE && webView(current).canGoBack()) {
            webView(current).goBack();
        } else {
            current.clearAlbum();
        }
    }

    private BrowserRelativeLayout addTab(View view, int flag, String title) {
        // The tab is set up before showAlbum runs, because showAlbum reads its title for the
        // toolbar.
        BrowserRelativeLayout tab = new BrowserRelativeLayout(this);
        tab.setFlag(flag);
        tab.setAlbumTitle(title);
        tab.setBrowserController(this);
        tab.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The tab must be in tabs before showAlbum, which hides every listed tab except the
        // current one; a new tab always becomes current.
        tabs.add(tab);
        content.addView(tab);
        albums.addView(tab.getAlbumView());
        showAlbum(tab);
        return tab;
    }

    @Override
    public void showAlbum(AlbumHost host) {
        // The outgoing tab's cover is captured while it is still visible and laid out. removeAlbum
        // clears current first, so a closed tab is not captured.
        if (current != null) {
            current.refresh();
        }
        current = (BrowserRelativeLayout) host;
        for (BrowserRelativeLayout tab : tabs) {
            tab.setVisibility(tab == current ? View.VISIBLE : View.GONE);
        }
        albumsScroll.setVisibility(View.GONE);
        getSupportActionBar().setTitle(current.getAlbumTitle());
        // Rebuilds the menu so the tab-count badge and the page-only items follow the new tab.
        invalidateOptionsMenu();
    }

    @Override
    public void removeAlbum(AlbumHost host) {
        // Example: with tabs A, B, C and B current, closing B shows A (index 1 - 1). Closing A at
        // index 0 shows the new first tab, B.
        int index = tabs.indexOf(host);
        BrowserRelativeLayout tab = tabs.remove(index);
        content.removeView(tab);
        albums.removeView(tab.getAlbumView());
        // The WebView is destroyed only after the tab has left both containers.
        if (tab.getFlag() == FLAG_PAGE) {
            webView(tab).destroy();
        }
        // With no tab left there is nothing to show, so the browser closes.
        if (tabs.isEmpty()) {
            finish();
        } else if (tab == current) {
            current = null;
            showAlbum(tabs.get(Math.max(0, index - 1)));
        } else {
            // Closing a background tab changes only the tab count on the menu badge.
            invalidateOptionsMenu();
        }
    }

    private void openHome() {
        HomeAdapter adapter = new HomeAdapter(this, this, this);
        // A four-column grid. The adapter's span lookup is built for the same count of 4 and
        // decides how many cells each row takes.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(adapter.spanLookupFor(4));
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        addTab(list, FLAG_HOME, getString(ResourceIds.string.browser_start_page));
        // Fills the grid at once with tiles and any articles already fetched; when the request
        // below returns, it refreshes every home tab.
        showHome(adapter);
        // Fetches on an IO thread and delivers on the main thread. A failure is only logged, and
        // the start page stays without the sponsored section.
        disposables.add(HomeApiClient.fetchSponsoredArticles(ARTICLES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showArticles, e -> Timber.e("fetchSponsoredArticles: %s", e.getMessage())));
    }

    private void showHome(HomeAdapter adapter) {
        List<HomeItem> items = new ArrayList<>();
        // Rows in order: search bar, start-page title, one row per stored tile, then the sponsored
        // rows.
        items.add(new HomeItem(1) {}); // the search bar row
        items.add(new TitleItem(getString(ResourceIds.string.browser_start_page)));
        for (GridItem item : CacheUtils.loadGridItems(this)) {
            items.add(new GridHomeItem(item));
        }
        items.addAll(articles);
        adapter.setItems(items);
    }

    private void showArticles(HomeResponse response) {
        // Cleared first, so a response with no articles removes the old sponsored section, title
        // included.
        articles.clear();
        // The section title is added only when there is at least one article, so a null or empty
        // list shows no heading.
        if (response.getArticles() != null && !response.getArticles().isEmpty()) {
            articles.add(new TitleItem(getString(ResourceIds.string.browser_sponsored)));
            for (HomeContentArticle article : response.getArticles()) {
                articles.add(new ArticleItem(article));
            }
        }
        refreshHomes();
    }

    private void refreshHomes() {
        for (BrowserRelativeLayout tab : tabs) {
            if (tab.getFlag() == FLAG_HOME) {
                // A home tab's first child is the RecyclerView passed to addTab, and its adapter
                // is the HomeAdapter made in openHome.
                showHome((HomeAdapter) ((RecyclerView) tab.getChildAt(0)).getAdapter());
            }
        }
    }

    private void openPage(String url) {
        WebView webView = new WebView(this);
        // JavaScript and DOM storage are on, so pages that keep state in web storage work.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Uses the stored custom agent; null leaves the WebView default in place.
        webView.getSettings().setUserAgentString(preferences.getString(USER_AGENT, null));
        // The tab is created before the clients, so the callbacks below can refer to it.
        BrowserRelativeLayout tab = addTab(webView, FLAG_PAGE, url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Returning false lets the WebView load every non-mailto link itself.
                if (!MailTo.isMailTo(link)) {
                    return false;
                }
                try {
                    // mailto links go to an email app instead. The method returns true even when
                    // no email app exists, so the WebView never tries to load the mailto URL.
                    startActivity(ShareHelper.createEmailIntent(MailTo.parse(link)));
                } catch (ActivityNotFoundException e) {
                    Timber.e("shouldOverrideUrlLoading: no email app, %s", e.getMessage());
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The album keeps the latest page title; the toolbar changes only for the visible
                // tab.
                tab.setAlbumTitle(title);
                if (tab == current) {
                    getSupportActionBar().setTitle(title);
                }
            }
        });
        webView.loadUrl(url);
    }

    private static WebView webView(BrowserRelativeLayout tab) {
        // Valid only for FLAG_PAGE tabs, whose first child is the WebView added in openPage.
        return (WebView) tab.getChildAt(0);
    }

    @Override
    public void onClick(View view, String query) {
        // Example: the query "red shoes" becomes SEARCH_URL followed by "red%20shoes".
        openPage(SEARCH_URL + Uri.encode(query));
    }

    @Override
    public void onItemSelected(GridItem item) {
        openPage(item.getUrl());
    }

    @Override
    public boolean onItemLongSelected(GridItem item) {
        // A long press removes the tile and its cover, then rebuilds every home tab so that none
        // still shows it.
        CacheUtils.removeGridItem(this, item);
        refreshHomes();
        ToastUtil.show(this, ResourceIds.string.browser_removed_start_page);
        return true;
    }

    @Override
    public void onArticleSelected(HomeContentArticle article) {
        openPage(article.link);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIds.menu.browser, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // A 24 dp square badge showing the tab count, with a further 2 dp argument passed to
        // BadgeRenderer. It is rebuilt on every invalidateOptionsMenu.
        int size = DensityUtils.dpToPx(24);
        menu.findItem(ResourceIds.id.browser_menu_tabs).setIcon(new BitmapDrawable(getResources(),
                BadgeRenderer.createBadge(tabs.size(), size, size, Color.WHITE, DensityUtils.dpToPx(2))));
        // current is null before the first tab exists. Sharing, adding to the start page and
        // whitelisting read the WebView's URL, so these items show only on page tabs.
        boolean page = current != null && current.getFlag() == FLAG_PAGE;
        menu.findItem(ResourceIds.id.browser_menu_share).setVisible(page);
        menu.findItem(ResourceIds.id.browser_menu_start_page).setVisible(page);
        menu.findItem(ResourceIds.id.browser_menu_whitelist_add).setVisible(page);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ResourceIds.id.browser_menu_tabs) {
            // Recaptures the current tab's cover before the strip is toggled, so its card looks up
            // to date.
            current.refresh();
            albumsScroll.setVisibility(albumsScroll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == ResourceIds.id.browser_menu_new_tab) {
            openHome();
        } else if (id == ResourceIds.id.browser_menu_share) {
            ShareHelper.shareText(this, current.getAlbumTitle(), webView(current).getUrl());
        } else if (id == ResourceIds.id.browser_menu_start_page) {
            // Stores the title, the URL and a quarter-size capture of the tab. A tab not yet laid
            // out gives a null cover, and the tile is saved without one.
            CacheUtils.addGridItem(this, current.getAlbumTitle(), webView(current).getUrl(), CacheUtils.capture(current));
            refreshHomes();
            ToastUtil.show(this, ResourceIds.string.browser_added_start_page);
        } else if (id == ResourceIds.id.browser_menu_whitelist_add) {
            // getHost is null for URLs without a host part, and then nothing is stored.
            String domain = Uri.parse(webView(current).getUrl()).getHost();
            if (domain != null) {
                new WhitelistDatabase(this).addDomain(domain);
                ToastUtil.show(this, ResourceIds.string.browser_added_whitelist);
            }
        } else if (id == ResourceIds.id.browser_menu_whitelist) {
            // The domain list is read once, when the dialog opens; the list's click listener is
            // null.
            new AlertDialog.Builder(this)
                    .setTitle(ResourceIds.string.browser_whitelist)
                    .setAdapter(new WhitelistAdapter(this, ResourceIds.layout.whitelist_item,
                            new WhitelistDatabase(this).listDomains()), null)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else if (id == ResourceIds.id.browser_menu_user_agent) {
            UserAgentDialogFragment.newInstance(this).show(getSupportFragmentManager(), "user_agent");
        } else if (id == ResourceIds.id.browser_menu_clear) {
            showClearData();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Lets the user pick what ClearService clears (its prefs, with its defaults), then starts it.
     * The service ends the browser's process when it is done.
     */
    private void showClearData() {
        final int[] keys = {ResourceIds.string.sp_clear_bookmarks, ResourceIds.string.sp_clear_cache,
                ResourceIds.string.sp_clear_cookie, ResourceIds.string.sp_clear_form_data,
                ResourceIds.string.sp_clear_history, ResourceIds.string.sp_clear_passwords};
        // Defaults, matched to keys by index: cache and history are checked until the user has
        // chosen, and saved choices override them.
        final boolean[] checked = {false, true, false, false, true, false};
        for (int i = 0; i < keys.length; i++) {
            checked[i] = preferences.getBoolean(getString(keys[i]), checked[i]);
        }
        new AlertDialog.Builder(this)
                .setTitle(ResourceIds.string.browser_clear_data)
                .setMultiChoiceItems(ResourceIds.Arrays.browser_clear_entries, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(ResourceIds.string.browser_clear, (dialog, which) -> {
                    // Stores every box, checked or not, so ClearService sees the full choice.
                    SharedPreferences.Editor editor = preferences.edit();
                    for (int i = 0; i < keys.length; i++) {
                        editor.putBoolean(getString(keys[i]), checked[i]);
                    }
                    // commit writes synchronously, so the choices are on disk before the service
                    // starts and the activity finishes.
                    editor.commit();
                    startService(new Intent(this, ClearService.class));
                    finish();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onCustomSelected() {
        EditText input = new EditText(this);
        // Pre-filled with the stored agent, or empty when none is set.
        input.setText(preferences.getString(USER_AGENT, ""));
        // Saving trims the text. apply triggers onSharedPreferenceChanged, which pushes the agent
        // to the open pages.
        new AlertDialog.Builder(this)
                .setTitle(ResourceIds.Strings.dialog_button_custom)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        preferences.edit().putString(USER_AGENT, input.getText().toString().trim()).apply())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * A new user agent goes to every open page, which then reloads.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other keys, such as the clear-data choices, are ignored here.
        if (USER_AGENT.equals(key)) {
            for (BrowserRelativeLayout tab : tabs) {
                if (tab.getFlag() == FLAG_PAGE) {
                    // Reads the new value from the changed preferences; reload makes the page
                    // request again with it.
                    webView(tab).getSettings().setUserAgentString(sharedPreferences.getString(USER_AGENT, null));
                    webView(tab).reload();
                }
            }
        }
    }
}
