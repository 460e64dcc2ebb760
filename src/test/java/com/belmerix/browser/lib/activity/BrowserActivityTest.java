/*
 * Robolectric tests that drive BrowserActivity through intents, menu items and view clicks, and
 * check what it shows, loads, stores and starts. The helpers open the activity from an ACTION_VIEW
 * intent, find the visible tab in browser_content, read the last URL its WebView loaded and click
 * menu items. Each helper idles the main looper, so posted work runs before the assertions. The
 * articles and suggestions come asynchronously from the served feed, so the tests poll for them
 * with await.
 */
package com.belmerix.browser.lib.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmerix.browser.lib.ResourceIds;
import com.belmerix.browser.lib.graphics.BadgeRenderer;
import com.belmerix.browser.lib.graphics.DensityUtils;
import com.belmerix.browser.lib.home.HomeSearchBar;
import com.belmerix.browser.lib.service.ClearService;
import com.belmerix.browser.lib.util.CacheUtils;
import com.belmerix.browser.lib.view.BrowserRelativeLayout;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    /**
     * PAGE is the link, the page title, the start-page tile text and the source of the whitelisted
     * domain.
     */
    private static final String PAGE = "https://news.example/story";

    /** As the feed cards start it: ACTION_VIEW with the link, pinned to BrowserActivity. */
    private static BrowserActivity open(String url) {
        // A null url gives an intent without data, which opens the start page instead of a web
        // page.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW, url == null ? null : Uri.parse(url))
                .setComponent(new ComponentName(app, BrowserActivity.class));
        // After setup has run the lifecycle through resume, idle lets the work posted during
        // creation finish.
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The first VISIBLE child of browser_content is taken as the tab shown.
     */
    private static BrowserRelativeLayout currentTab(BrowserActivity activity) {
        ViewGroup content = activity.findViewById(ResourceIds.id.browser_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (BrowserRelativeLayout) content.getChildAt(i);
            }
        }
        throw new AssertionError("no tab shown");
    }

    private static String loadedUrl(BrowserActivity activity) {
        // On a web page the tab's first child is the WebView; the shadow records the last URL
        // passed to loadUrl without fetching anything.
        return shadowOf((WebView) currentTab(activity).getChildAt(0)).getLastLoadedUrl();
    }

    private static View row(BrowserActivity activity, int position) {
        RecyclerView list = (RecyclerView) currentTab(activity).getChildAt(0);
        // On the start page the tab's first child is a RecyclerView instead.
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // callers lay out the list first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void menu(BrowserActivity activity, int id) {
        // clickMenuItem runs the activity's handler for that item id; idle then lets the dialogs
        // and toasts it posts appear.
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensTheLinkOfAFeedCardInAWebView() {
        BrowserActivity activity = open(PAGE);

        // The tab loads the link, with JavaScript on, and the action bar shows the URL as its
        // title.
        assertEquals(PAGE, loadedUrl(activity));
        assertTrue(((WebView) currentTab(activity).getChildAt(0)).getSettings().getJavaScriptEnabled());
        assertEquals(PAGE, activity.getSupportActionBar().getTitle());

        // A mailto: link goes to a mail app with its addresses as lists.
        WebView page = (WebView) currentTab(activity).getChildAt(0);
        // True means the WebView does not load the mailto link itself. Instead the activity starts
        // a mail intent, with the recipient and the cc parameter each as a one-element array.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:ann@mail.example?cc=bob@mail.example&subject=Hi"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(new String[]{"ann@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"bob@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
    }

    @Test
    public void startPageShowsTitleSearchBarTheTileAndTheServedArticles_andEachOpensItsPage() throws Exception {
        // PAGE is added to the start page from a web tab first, so the start page opened next has
        // a tile to show.
        BrowserActivity page = open(PAGE);
        menu(page, ResourceIds.id.browser_menu_start_page);
        assertEquals("Added to the start page", ShadowToast.getTextOfLatestToast());

        BrowserActivity activity = open(null);
        RecyclerView list = (RecyclerView) currentTab(activity).getChildAt(0);
        // The rows are 0 spacer, 1 search bar, 2 title and 3 tile, so a count above 4 means at
        // least one served article row has arrived.
        assertTrue(await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return list.getAdapter().getItemCount() > 4;
        }));
        // Measuring and laying out by hand makes the list bind view holders for the first rows,
        // which row() needs.
        list.scrollToPosition(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertNull(row(activity, 0).findViewById(ResourceIds.id.home_search_bar)); // the leading spacer
        assertTrue(row(activity, 1).findViewById(ResourceIds.id.home_search_bar) instanceof HomeSearchBar);
        assertEquals("Start page", ((TextView) row(activity, 2).findViewById(android.R.id.title)).getText().toString());
        View tile = row(activity, 3);
        assertEquals(PAGE, ((TextView) tile.findViewById(ResourceIds.id.grid_item_title)).getText().toString());
        // Collects the text of every TextView in the list, so the assertion can look for one
        // served headline anywhere in it.
        String texts = texts(list);
        assertTrue(texts, texts.contains("Ten date ideas that cost almost nothing"));

        // Clicking the tile loads its page in the current tab of this same activity.
        tile.performClick();
        assertEquals(PAGE, loadedUrl(activity));
    }

    /** Runs the main looper until the condition holds, for up to five seconds. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 10 ms make about five seconds. The condition is checked before each sleep
        // and once more at the end, so the result reflects the final state.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Unlike printTexts in StartApp, this includes views that are not visible.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void suggestionsComeFromTheThirdCharacter_andSubmitOpensTheResults() throws Exception {
        BrowserActivity activity = open(null);
        android.widget.AutoCompleteTextView input = activity.findViewById(ResourceIds.id.home_search_bar_input);

        // With two characters, no adapter appears even after 200 ms of looper time and 200 ms of
        // real time, so suggestions start only at the third character.
        input.setText("va");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(input.getAdapter());
        // At three characters the suggestions arrive asynchronously; the served answer for this
        // text has four rows.
        input.setText("val");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return input.getAdapter() != null && input.getAdapter().getCount() == 4;
        }));
        assertEquals("valentines day gifts", input.getAdapter().getItem(0));

        // Submit searches the typed text, not the first suggestion, so the query is just the three
        // characters.
        activity.findViewById(ResourceIds.id.home_search_bar_submit).performClick();
        assertEquals("https://www.google.com/search?q=val", loadedUrl(activity));

        // Typed on, the dropdown keeps the rows that hold the text until the server answers; the row
        // chosen there is the one searched.
        activity = open(null);
        android.widget.AutoCompleteTextView bar = activity.findViewById(ResourceIds.id.home_search_bar_input);
        // Focus is requested because AutoCompleteTextView shows its dropdown only for a focused
        // field.
        bar.requestFocus();
        bar.setText("val");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(await(() -> bar.getAdapter() != null && bar.getAdapter().getCount() == 4));
        // The new text filters the four rows already held down to the one that contains it, and
        // the popup stays open.
        bar.setText("dinner");
        assertTrue(await(() -> bar.getAdapter().getCount() == 1 && bar.isPopupShowing()));
        bar.setListSelection(0);
        // Completing from row 0 searches that row's text, with each space encoded as %20.
        bar.performCompletion();
        assertEquals("https://www.google.com/search?q=valentines%20dinner%20recipes", loadedUrl(activity));
    }

    @Test
    public void clearDataClearsWhatThePrefsChoose() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserActivity activity = open(PAGE);
        // A start-page tile, a cookie and a cache file are created first, so every clearing choice
        // has something to act on.
        menu(activity, ResourceIds.id.browser_menu_start_page);
        CookieManager.getInstance().setCookie(PAGE, "session=1");
        File cached = new File(app.getCacheDir(), "page.bin");
        // mkdirs creates page.bin as a directory; the test needs only an entry in the cache dir to
        // check.
        assertTrue(cached.mkdirs());

        menu(activity, ResourceIds.id.browser_menu_clear);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        for (int position : new int[]{0, 1, 2}) { // start page tiles and cookies on, cache off
            choices.performItemClick(null, position, position);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity finishes and leaves the clearing to ClearService instead of doing it
        // itself.
        assertTrue(activity.isFinishing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ClearService.class.getName(), service.getComponent().getClassName());

        // the service's clearing; its onDestroy would end the process
        Robolectric.buildService(ClearService.class, service).create().startCommand(0, 1);
        // The cookie and the tiles are gone, and the cache entry remains because the cache choice
        // was off.
        assertNull(CookieManager.getInstance().getCookie(PAGE));
        assertTrue(CacheUtils.loadGridItems(app).isEmpty());
        assertTrue(cached.exists());
    }

    @Test
    public void userAgentChoiceIsStoredCheckedAgainAndUsedByThePage() {
        BrowserActivity activity = open(PAGE);
        // values holds the user-agent strings the dialog offers, in the dialog's order.
        String[] values = activity.getResources().getStringArray(ResourceIds.Arrays.setting_values_user_agent);

        menu(activity, ResourceIds.id.browser_menu_user_agent);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("user_agent")).getDialog();
        // With nothing stored yet, the first entry is checked.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        dialog.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // The choice is stored under this key and applied to the current WebView at once.
        assertEquals(values[1], PreferenceManager.getDefaultSharedPreferences(activity).getString("SP_USER_AGENT_9", null));
        assertEquals(values[1], ((WebView) currentTab(activity).getChildAt(0)).getSettings().getUserAgentString());
        menu(activity, ResourceIds.id.browser_menu_user_agent);
        dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("user_agent")).getDialog();
        // Reopening the dialog reads the stored value back, so row 1 is checked.
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
    }

    @Test
    public void whitelistListsTheAddedDomainAndDeletesIt() {
        BrowserActivity activity = open(PAGE);
        // Whitelists the current page's host, which the dialog below lists.
        menu(activity, ResourceIds.id.browser_menu_whitelist_add);

        menu(activity, ResourceIds.id.browser_menu_whitelist);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, list.getAdapter().getCount());
        // getView builds a fresh row, and a click on its cancel view deletes the domain from both
        // the database and the adapter.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("news.example", ((TextView) row.findViewById(ResourceIds.Ids.whilelist_item_domain)).getText().toString());
        row.findViewById(ResourceIds.Ids.whilelist_item_cancel).performClick();

        // The same adapter instance now counts zero rows, and the database agrees.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(new com.belmerix.browser.lib.data.WhitelistDatabase(activity).listDomains().isEmpty());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tabsButtonShowsTheTabCount_albumsSwitchTabs_andSharePostsThePage() {
        BrowserActivity activity = open(PAGE);
        // A new tab makes two tabs in all.
        menu(activity, ResourceIds.id.browser_menu_new_tab);

        // The expected badge is drawn with the same size, white colour and 2 dp value; this test's
        // NATIVE graphics mode makes sameAs compare real pixels.
        int size = DensityUtils.dpToPx(24);
        Toolbar toolbar = activity.findViewById(ResourceIds.id.browser_toolbar);
        BitmapDrawable badge = (BitmapDrawable) toolbar.getMenu().findItem(ResourceIds.id.browser_menu_tabs).getIcon();
        assertTrue(badge.getBitmap().sameAs(BadgeRenderer.createBadge(2, size, size, 0xFFFFFFFF, DensityUtils.dpToPx(2))));
        ViewGroup albums = activity.findViewById(ResourceIds.id.browser_albums);
        // One album view per tab.
        assertEquals(2, albums.getChildCount());

        menu(activity, ResourceIds.id.browser_menu_tabs);
        // Album 0 is the first tab, whose WebView still holds PAGE.
        albums.getChildAt(0).performClick();
        assertEquals(PAGE, loadedUrl(activity));
        menu(activity, ResourceIds.id.browser_menu_share);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the title and the URL on two lines; here the title is the URL, so
        // both lines are PAGE.
        assertEquals(PAGE + "\n" + PAGE, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
