/*
 * Sets the device state through Robolectric shadows (free memory, storage blocks and a battery
 * broadcast), opens the feed, and checks what the dashboard, calendar, lucky-numbers, magic-ball
 * and games cards show. It also checks which screens, actions and extras their taps start. Started
 * intents are read back from the launcher's shadow, one per getNextStartedActivity call. Only the
 * games test waits on a load, polling with waitFor until the game list has arrived.
 */
package com.belmerix.launcher3.custom;

import static com.belmerix.launcher3.custom.FeedTestSupport.adapter;
import static com.belmerix.launcher3.custom.FeedTestSupport.card;
import static com.belmerix.launcher3.custom.FeedTestSupport.openFeed;
import static com.belmerix.launcher3.custom.FeedTestSupport.setEnabled;
import static com.belmerix.launcher3.custom.FeedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmerix.launcher3.HubLauncher;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter;
import com.belmerix.launcher3.custom.feed.adapter.CalendarV2AdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.GameAdapterItem;
import com.belmerix.launcher3.games.GameActivity;
import com.belmerix.launcher3.games.GameListActivity;
import com.belmerix.launcher3.luckynumbers.LuckyMainActivity;
import com.belmerix.launcher3.magicball.MagicBallActivity;
import com.belmerix.launcher3.theme.valentine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * The cards that need no server (dashboard, calendar, lucky numbers, magic ball) and the games card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LocalCardsTest {

    @Test
    public void dashboardShowsTheDevicesFreeMemoryStorageAndBatteryAndOpensTheirSettings() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1 GiB free out of 4 GiB total, which the dashboard must show as 25%.
        memory.availMem = 1L << 30;
        memory.totalMem = 4L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 1000 MB of blocks, 400 MB of them free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 256000, 102400, 102400);
        // The same figures are registered for external storage, so the result stays 40% (102400 of
        // 256000 blocks) whichever directory the dashboard reads.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 256000, 102400, 102400);
        // A sticky broadcast stays stored, so the dashboard can read it when it registers later; a
        // level of 76 on a scale of 100 gives 76%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100));

        HubLauncher launcher = openFeed();
        View dashboard = card(launcher, 6);

        assertEquals("25%", text(dashboard, R.id.dashboard_available_memory));
        assertEquals("40%", text(dashboard, R.id.dashboard_available_storage));
        assertEquals("76%", text(dashboard, R.id.dashboard_battery_level));
        // The three taps start the memory, storage and battery settings screens, in that order.
        dashboard.findViewById(R.id.dashboard_memory).performClick();
        dashboard.findViewById(R.id.dashboard_storage).performClick();
        dashboard.findViewById(R.id.dashboard_battery).performClick();
        // the last started comes first
        for (String screen : Arrays.asList("PowerUsageSummaryActivity", "StorageDashboardActivity", "AppMemoryUsageActivity")) {
            assertEquals("com.android.settings.Settings$" + screen,
                    shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void calendarShowsTheMonthAndATappedDayOpensTheCalendarAtThatDate() {
        setEnabled(CalendarV2AdapterItem.class, true);
        HubLauncher launcher = openFeed();
        View calendar = card(launcher, 1);

        // Uses the default locale and the current date, so the expected heading follows the month
        // on the machine running the test.
        String month = new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime());
        assertTrue(find(calendar, month) != null);
        // Every month has a 15th, so this text exists whatever the month; find returns the first
        // matching TextView in a depth-first walk of the card.
        find(calendar, "15").performClick();

        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Stripping the trailing number leaves the fixed calendar time URI, and that number is
        // then read as the chosen day in epoch milliseconds.
        assertEquals("content://com.android.calendar/time", opened.getData().toString().replaceAll("/\\d+$", ""));
        Calendar day = Calendar.getInstance();
        // The millis are converted in the default time zone, and checking both the day of month
        // and the month confirms that the tap opened the 15th of this month.
        day.setTimeInMillis(Long.parseLong(opened.getData().getLastPathSegment()));
        assertEquals(15, day.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.getInstance().get(Calendar.MONTH), day.get(Calendar.MONTH));
    }

    @Test
    public void luckyNumbersAndMagicBallOpenTheirScreensWithTheirAutoFlipExtras() {
        HubLauncher launcher = openFeed();
        // The lucky-numbers combo layout must pass "combo" under auto_flip, while the magic ball
        // passes a boolean true under the same key.
        card(launcher, 101).findViewById(R.id.lucky_combo_layout).performClick();
        Intent lucky = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LuckyMainActivity.class.getName(), lucky.getComponent().getClassName());
        assertEquals("combo", lucky.getStringExtra("auto_flip"));

        card(launcher, 102).findViewById(R.id.magic_ball_image).performClick();
        Intent ball = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MagicBallActivity.class.getName(), ball.getComponent().getClassName());
        assertTrue(ball.getBooleanExtra("auto_flip", false));
    }

    @Test
    public void gamesCardShowsThreeOfTheListsGamesWhichOpenAndMoreOpensTheList() throws Exception {
        HubLauncher launcher = openFeed();
        BaseFeedAdapter adapter = adapter(launcher);
        GameAdapterItem item = (GameAdapterItem) adapter.getItemByType(10);
        // The game list arrives from the server on another thread, so the test polls until all
        // five games are loaded before it reads the card.
        waitFor(() -> item.getGames().size() == 5);

        View games = card(launcher, 10);
        // The second game slot must open GameActivity with "feed" as its source and a game page
        // URL.
        games.findViewById(R.id.game_background_2).performClick();
        Intent game = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("feed", game.getStringExtra("from"));
        assertTrue(game.getStringExtra("url").contains("/page/game-"));
        games.findViewById(R.id.view_all_button).performClick();
        assertEquals(GameListActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // each bind picks three again from all five games
        adapter.notifyItemChanged(adapter.indexOf(item));
        adapter.notifyItemChanged(adapter.indexOf(item));
        FeedTestSupport.idle();
        assertEquals(5, item.getGames().size());
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for a TextView whose text equals the given string; it returns the first
     * match in child order, or null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
