/*
 * Opens the feed with the API server that FeedTestSupport starts, and checks that each
 * server-backed card fills its list. It also checks that taps start the browser, the video player,
 * Play pages, the wallpaper collection and the personalize screen with the expected intents. Loads
 * finish off the main thread, so each test polls with waitFor, which sleeps and drains the main
 * looper until the condition holds or about five seconds pass. Each poll fetches the card anew
 * through card, which scrolls the feed to it. The last test removes the active network to check
 * the offline states.
 */
package com.belmerix.launcher3.custom;

import static com.belmerix.launcher3.custom.FeedTestSupport.card;
import static com.belmerix.launcher3.custom.FeedTestSupport.idle;
import static com.belmerix.launcher3.custom.FeedTestSupport.openFeed;
import static com.belmerix.launcher3.custom.FeedTestSupport.setEnabled;
import static com.belmerix.launcher3.custom.FeedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belmerix.browser.lib.activity.BrowserActivity;
import com.belmerix.launcher3.HubLauncher;
import com.belmerix.launcher3.HubLauncherApplication;
import com.belmerix.launcher3.api.horoscope.HoroscopePrediction;
import com.belmerix.launcher3.custom.feed.adapter.PredictionAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.SpotifyAdapterItem;
import com.belmerix.launcher3.custom.feed.news.TopStoriesActivity;
import com.belmerix.launcher3.personalize.PersonalizeActivity;
import com.belmerix.launcher3.personalize.wallpapers.ui.CollectionWallpapersActivity;
import com.belmerix.launcher3.settings.LauncherPrefs;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.videoplayer.lib.model.Video;
import com.belmerix.videoplayer.lib.ui.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The cards that fetch from the app's servers (the stand-in server here) and the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NetworkCardsTest {

    @Test
    public void newsCardAndTopStoriesOpenTheArticlesInTheBrowser() throws Exception {
        HubLauncher launcher = openFeed();
        // The news list is empty until the response arrives; once it has a row, the first row must
        // carry the expected first headline.
        waitFor(() -> list(card(launcher, 11), R.id.news_recycler_view).getChildCount() > 0);
        RecyclerView news = list(card(launcher, 11), R.id.news_recycler_view);
        assertEquals("City council approves new riverside park", text(news.getChildAt(0), android.R.id.title));
        news.getChildAt(0).performClick();
        assertBrowser(shadowOf(launcher).getNextStartedActivity(), "/page/news-101");

        // The card title opens TopStoriesActivity, which the test then builds from the captured
        // intent so that its own list can be checked.
        card(launcher, 11).findViewById(R.id.title_text).performClick();
        Intent topStories = shadowOf(launcher).getNextStartedActivity();
        assertEquals(TopStoriesActivity.class.getName(), topStories.getComponent().getClassName());
        TopStoriesActivity activity = Robolectric.buildActivity(TopStoriesActivity.class, topStories).setup().get();
        RecyclerView stories = activity.findViewById(R.id.recycler_view);
        // the server's twelve stories are one page of fifty
        waitFor(() -> stories.getAdapter().getItemCount() == 12);
        // The last story sits at position 11 of 12; scrolling and idling lay it out, so
        // findViewHolderForAdapterPosition does not return null.
        stories.scrollToPosition(11);
        idle();
        stories.findViewHolderForAdapterPosition(11).itemView.performClick();
        assertBrowser(shadowOf(activity).getNextStartedActivity(), "/page/news-");
    }

    @Test
    public void videosCardOpensTheTappedVideoInThePlayer() throws Exception {
        HubLauncher launcher = openFeed();
        // The title read from the first row must match the Video parcelled into the player intent
        // under "video".
        waitFor(() -> list(card(launcher, 3), R.id.videos_recycler_view).getChildCount() > 0);
        View first = list(card(launcher, 3), R.id.videos_recycler_view).getChildAt(0);
        String title = text(first, android.R.id.title);

        first.performClick();

        Intent player = shadowOf(launcher).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(title, ((Video) player.getParcelableExtra("video")).getTitle());
    }

    @Test
    public void themesAndWallpapersCardsOpenThePlayPageTheCollectionAndPersonalize() throws Exception {
        HubLauncher launcher = openFeed();
        // Waits until four theme rows are attached; the first must be Roses and must open its Play
        // page by a market URI.
        waitFor(() -> list(card(launcher, 7), R.id.themes_recycler_view).getChildCount() == 4);
        View roses = list(card(launcher, 7), R.id.themes_recycler_view).getChildAt(0);
        assertEquals("Roses", text(roses, R.id.theme_label));
        roses.performClick();
        assertEquals("market://details?id=com.example.theme.roses", shadowOf(launcher).getNextStartedActivity().getDataString());
        card(launcher, 7).findViewById(R.id.view_more_text).performClick();
        Intent themes = shadowOf(launcher).getNextStartedActivity();
        assertEquals(PersonalizeActivity.class.getName(), themes.getComponent().getClassName());
        // The themes card's "view more" opens PersonalizeActivity on page 1 and the wallpapers
        // card's more button opens page 2; the default of -1 makes a missing extra fail.
        assertEquals(1, themes.getIntExtra("page", -1));

        waitFor(() -> list(card(launcher, 8), R.id.wallpapers_recycler_view).getChildCount() > 0);
        list(card(launcher, 8), R.id.wallpapers_recycler_view).getChildAt(0).performClick();
        Intent collection = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CollectionWallpapersActivity.class.getName(), collection.getComponent().getClassName());
        // The first wallpaper row opens its collection, with the title and owner name passed as
        // extras.
        assertEquals("Love is in the air", collection.getStringExtra("title"));
        assertEquals("Anna K", collection.getStringExtra("owner_name"));
        card(launcher, 8).findViewById(R.id.button_more).performClick();
        assertEquals(2, shadowOf(launcher).getNextStartedActivity().getIntExtra("page", -1));
    }

    @Test
    public void giphyCardShowsTheGifsAndATapOpensTheGifsPage() throws Exception {
        HubLauncher launcher = openFeed();
        waitFor(() -> list(card(launcher, 9), R.id.giphy_recycler_view).getChildCount() > 0);
        View gif = list(card(launcher, 9), R.id.giphy_recycler_view).getChildAt(0);
        // The progress view is gone once the gif has loaded, and only then is the image expected
        // to be visible.
        waitFor(() -> gif.findViewById(R.id.giphy_item_progress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, gif.findViewById(R.id.giphy_item_image).getVisibility());

        gif.performClick();

        assertBrowser(shadowOf(launcher).getNextStartedActivity(), "/page/gif-hearts");
    }

    @Test
    public void horoscopeDialogStoresTheSignAndTheCardShowsItsPrediction() throws Exception {
        setEnabled(PredictionAdapterItem.class, true);
        HubLauncher launcher = openFeed();
        // With no stored sign the card shows Aries; waiting for that first makes the later switch
        // to Leo a real update.
        waitFor(() -> text(card(launcher, 5), R.id.horoscopes_title).equals("Aries"));

        card(launcher, 5).findViewById(R.id.button_select_sign).performClick();
        idle();
        // Idling lets the click's fragment transaction run, so the dialog can be found by its tag.
        DialogFragment dialog = (DialogFragment) launcher.getSupportFragmentManager().findFragmentByTag("select_horoscope");
        RecyclerView signs = dialog.getDialog().findViewById(R.id.recycler_view);
        // Tapping the fifth row of the dialog's sign list stores index 4, which the card then
        // shows as Leo.
        signs.getChildAt(4).performClick();
        assertEquals(4, LauncherPrefs.getInstance(launcher).getInt("sun_sign_index", 0));

        // Fetching Leo through the app's own horoscope service gives the same response the card
        // uses, so the expected texts are not hard-coded; blockingFirst waits for it.
        HoroscopePrediction leo = HubLauncherApplication.getInstance().getHoroscopeService().getHoroscope("leo")
                .blockingFirst().getToday().getPrediction();
        waitFor(() -> text(card(launcher, 5), R.id.horoscopes_title).equals("Leo"));
        // The card shows these texts trimmed, so the expected strings are trimmed too.
        assertEquals(leo.getHealth().trim(), text(card(launcher, 5), R.id.health_prediction));
        assertEquals(leo.getTravel().trim(), text(card(launcher, 5), R.id.travel_prediction));
    }

    @Test
    public void spotifyCardOffersToInstallTheAppWhenItIsMissing() {
        setEnabled(SpotifyAdapterItem.class, true);
        HubLauncher launcher = openFeed();
        View spotify = card(launcher, 4);
        // No Spotify package is installed on the test device, so the card's link reads "Install
        // Spotify" and opens its Play page.
        assertEquals("Install Spotify", text(spotify, R.id.link_text));

        spotify.findViewById(R.id.link_button).performClick();

        assertEquals("market://details?id=com.spotify.music", shadowOf(launcher).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutANetworkTheCardsShowTheirOfflineStateAndARetrySaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device read as offline before the feed opens, so every
        // card loads in that state.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Enabling the horoscope card brings its offline message under test as well.
        setEnabled(PredictionAdapterItem.class, true);
        HubLauncher launcher = openFeed();

        assertEquals(View.VISIBLE, card(launcher, 11).findViewById(R.id.news_error_message).getVisibility());
        assertEquals(View.VISIBLE, card(launcher, 3).findViewById(R.id.videos_error_message).getVisibility());
        assertEquals(View.VISIBLE, card(launcher, 9).findViewById(R.id.giphy_error).getVisibility());
        assertEquals(View.VISIBLE, card(launcher, 5).findViewById(R.id.predictions_error_message).getVisibility());
        // Themes and wallpapers have no error view to check here; offline, they attach no rows.
        assertEquals(0, list(card(launcher, 7), R.id.themes_recycler_view).getChildCount());
        assertEquals(0, list(card(launcher, 8), R.id.wallpapers_recycler_view).getChildCount());

        // Tapping refresh on the news card while still offline shows a toast instead of loading.
        card(launcher, 11).findViewById(R.id.button_refresh).performClick();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    private static RecyclerView list(View card, int id) {
        return card.findViewById(id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Checks that the intent targets BrowserActivity with a VIEW action and that its URL contains
     * the path; the URL is the failure message, so a mismatch shows what was opened.
     */
    private static void assertBrowser(Intent intent, String path) {
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString(), intent.getDataString().contains(path));
    }
}
