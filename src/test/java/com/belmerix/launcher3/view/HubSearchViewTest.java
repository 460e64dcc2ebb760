/*
 * Exercises the launcher's search bar inside a running HubLauncher. The weather test seeds stored
 * conditions in preferences, then reads the label and icon as the unit and the show-conditions
 * switch change, each change picked up after a main-looper idle. The voice test follows the
 * recognizer intent's result PendingIntent into LauncherSearchActivity. The menu test uses
 * chooseOption to tap overflow entries by their title text, then checks the screens they start and
 * the reset of the stored bar colours.
 */
package com.belmerix.launcher3.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.HubLauncher;
import com.belmerix.launcher3.search.LauncherSearchActivity;
import com.belmerix.launcher3.search.SearchTestSupport;
import com.belmerix.launcher3.theme.valentine.R;
import com.google.gson.Gson;

import net.aksingh.owmjapis.model.CurrentWeather;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Native graphics mode makes views draw real pixels, which the saved screenshot needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = SearchTestSupport.ShadowSearchables.class)
public class HubSearchViewTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = Utilities.getPrefs(RuntimeEnvironment.getApplication());
        // Every test starts with scroll_left_completed already true in the shared preferences the
        // bar reads.
        prefs.edit().putBoolean("scroll_left_completed", true).apply();
    }

    @Test
    public void showsTheStoredConditionsInTheChosenUnit() throws Exception {
        // What WeatherService stores: the fetched conditions, in Fahrenheit.
        CurrentWeather weather = CurrentWeather.fromJson("{\"cod\":200,\"dt\":1550000000,"
                + "\"weather\":[{\"id\":800,\"main\":\"Clear\",\"description\":\"clear sky\",\"icon\":\"01d\"}],"
                + "\"main\":{\"temp\":68.5,\"temp_min\":60.0,\"temp_max\":75.0}}");
        // The conditions are stored as Gson JSON under current_weather, the form the bar reads
        // back.
        prefs.edit().putBoolean("pref_showCurrentConditions", true)
                .putString("current_weather", new Gson().toJson(weather)).apply();

        HubLauncher launcher = Robolectric.buildActivity(HubLauncher.class).setup().get();
        View bar = launcher.findViewById(R.id.hub_search_view);
        TextView label = bar.findViewById(R.id.search_view_label);
        ImageView icon = bar.findViewById(android.R.id.icon);
        // 68.5 degrees Fahrenheit is shown as the whole number 68 with the single-character
        // Fahrenheit sign, and the description comes out capitalised.
        assertEquals("68\u2109 Clear sky", label.getText().toString());
        assertEquals(R.drawable.ic_cc_sunny_1, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Saves a render of the whole decor view under the name hub-search-bar.
        SearchTestSupport.saveShot(launcher.getWindow().getDecorView(), "hub-search-bar");

        prefs.edit().putBoolean("pref_useCelsius", true).apply();
        // The idle lets the bar react to the preference change. With Celsius on, (68.5 - 32) * 5 /
        // 9 = 20.28 is shown as 20 with the Celsius sign.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20\u2103 Clear sky", label.getText().toString());

        prefs.edit().putBoolean("pref_showCurrentConditions", false).apply();
        shadowOf(Looper.getMainLooper()).idle();
        // With conditions hidden, the bar falls back to the plain search label and the search
        // icon.
        assertEquals(launcher.getString(R.string.search), label.getText().toString());
        assertEquals(R.drawable.ic_search_black_24dp, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void voiceButtonSendsTheSpokenPhraseToTheSearchScreen() throws Exception {
        HubLauncher launcher = Robolectric.buildActivity(HubLauncher.class).setup().get();
        launcher.findViewById(R.id.voice_search).performClick();

        Intent recognizer = shadowOf(launcher).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        // The recognizer is handed a PendingIntent for delivering its results, and that
        // PendingIntent's saved intent is what the search screen receives.
        PendingIntent results = recognizer.getParcelableExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT);
        // Copying the saved intent and adding the phrase reproduces what the recognizer would send
        // back.
        Intent search = new Intent(shadowOf(results).getSavedIntent())
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList("take a picture")));
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals(LauncherSearchActivity.class.getName(), search.getComponent().getClassName());

        // The recognizer hands the phrase to the search screen, whose voice actions open the camera.
        android.app.Activity searchScreen = Robolectric.buildActivity(LauncherSearchActivity.class, search).setup().get();
        // Started with that intent, the search screen acts on the phrase, and the camera intent is
        // the first activity it starts.
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(searchScreen).getNextStartedActivity().getAction());
    }

    @Test
    public void overflowMenuCustomizesResetsTheStyleAndOpensSettings() {
        // A custom colour and alpha are stored first so the reset has keys to remove.
        prefs.edit().putInt("sb_background_color", 0xFF3F51B5).putInt("sb_background_alpha", 200).apply();
        HubLauncher launcher = Robolectric.buildActivity(HubLauncher.class).setup().get();
        View bar = launcher.findViewById(R.id.hub_search_view);

        chooseOption(bar, R.string.customize);
        assertEquals("com.belmerix.launcher3.search.SearchBarSettingsActivity",
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        chooseOption(bar, R.string.reset_to_default_style);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The reset asks for confirmation, and the positive button carries it out.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.contains("sb_background_color"));
        assertFalse(prefs.contains("sb_background_alpha"));
        // After the reset, the background alpha returns to the default_search_bar_background_alpha
        // integer resource.
        assertEquals(launcher.getResources().getInteger(R.integer.default_search_bar_background_alpha),
                bar.getBackground().getAlpha());

        chooseOption(bar, R.string.settings_button_text);
        assertEquals("com.belmerix.launcher3.settings.HubSettingsMainActivity",
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the overflow menu and taps the option with the given title. */
    private static void chooseOption(View bar, int titleRes) {
        bar.findViewById(R.id.overflow).performClick();
        // The popup is read from the bar's private optionsPopup field by reflection, so renaming
        // that field breaks this helper.
        ListPopupWindow popup = ReflectionHelpers.getField(bar, "optionsPopup");
        ListAdapter options = popup.getListView().getAdapter();
        for (int i = 0; i < options.getCount(); i++) {
            // Each row is built fresh through getView with no view to reuse, then matched on its
            // text1 title.
            View row = options.getView(i, null, popup.getListView());
            TextView title = row.findViewById(android.R.id.text1);
            if (title.getText().toString().equals(bar.getContext().getString(titleRes))) {
                row.performClick();
                // The idle runs whatever the tapped option posted, such as an activity start or a
                // dialog.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // When no title matches, the test fails with the missing option's text.
        throw new AssertionError("no option " + bar.getContext().getString(titleRes));
    }
}
