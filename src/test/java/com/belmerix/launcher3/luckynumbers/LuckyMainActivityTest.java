/*
 * Checks LuckyMainActivity's six flip cards and how they are seeded. Every answer comes from
 * LuckyGenerator, seeded with the stored lucky number times the day of the year, so the test
 * recomputes each expected value. The first test arrives from the feed and works through the
 * number card's range dialog, the colour card and the copy buttons. The second test stores a
 * number first and checks that setup keeps it.
 */
package com.belmerix.launcher3.luckynumbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.theme.valentine.R;
import com.wajahatkarim3.easyflipview.EasyFlipView;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LuckyMainActivityTest {

    /**
     * These are the screen's six flip cards, each checked to start on its front side.
     */
    private static final int[] CARDS = {R.id.lucky_number_flip_view, R.id.lucky_combo_flip_view,
            R.id.lucky_color_flip_view, R.id.lucky_flip_flip_view, R.id.lucky_roll_flip_view, R.id.lucky_hour_flip_view};

    @Test
    public void theFeedCardsNumberIsSeededByTheStoredLuckyNumberAndCopies() {
        Context context = RuntimeEnvironment.getApplication();
        // An auto_flip value of "number" selects the number card, which opens a range dialog
        // first.
        Intent fromFeed = new Intent(context, LuckyMainActivity.class).putExtra("auto_flip", "number");
        LuckyMainActivity activity = Robolectric.buildActivity(LuckyMainActivity.class, fromFeed).setup().get();
        for (int card : CARDS) {
            assertEquals(EasyFlipView.FlipState.FRONT_SIDE, ((EasyFlipView) activity.findViewById(card)).getCurrentFlipState());
        }

        // The first run stores a random lucky number; every seeded card uses it times the day of the year.
        int seed = Utilities.getPrefs(context).getInt("pref_lucky_number_key", 13) * DateTime.now().getDayOfYear();
        Dialog range = ShadowDialog.getLatestDialog();
        // Submitting the dialog without changing its fields generates the number and flips the
        // number card to its back.
        range.findViewById(R.id.submit_button).performClick();
        // The generator depends only on its arguments, so the test can compute the same answer the
        // activity shows.
        String number = String.valueOf(LuckyGenerator.generateNumber(seed, 2));
        assertEquals(number, ((TextView) activity.findViewById(R.id.lucky_number_answer)).getText().toString());
        EasyFlipView numberCard = activity.findViewById(R.id.lucky_number_flip_view);
        assertEquals(EasyFlipView.FlipState.BACK_SIDE, numberCard.getCurrentFlipState());

        // A plain click flips the colour card and fills its answer from the same seed.
        activity.findViewById(R.id.lucky_color_flip_view).performClick();
        assertEquals(LuckyGenerator.generateColor(seed),
                ((TextView) activity.findViewById(R.id.lucky_color_answer)).getText().toString());

        activity.findViewById(R.id.lucky_number_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(number, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The roll's copy is the face shown, 1 to 6.
        activity.findViewById(R.id.lucky_roll_flip_view).performClick();
        // Reads which drawable resource the rolled die shows, since Robolectric's shadow records
        // the resource a drawable was created from.
        int shown = shadowOf(((ImageView) activity.findViewById(R.id.lucky_roll_answer)).getDrawable()).getCreatedFromResId();
        activity.findViewById(R.id.lucky_roll_copy).performClick();
        // indexOf gives 0 to 5 for the six faces, so face is 1 to 6; an unknown drawable gives 0
        // and fails the comparison.
        int face = Arrays.asList(R.drawable.lucky_roll_1, R.drawable.lucky_roll_2, R.drawable.lucky_roll_3,
                R.drawable.lucky_roll_4, R.drawable.lucky_roll_5, R.drawable.lucky_roll_6).indexOf(shown) + 1;
        assertEquals(String.valueOf(face), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aStoredLuckyNumberIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        // commit, rather than apply, writes the value before the activity reads it.
        Utilities.getPrefs(context).edit().putInt("pref_lucky_number_key", 5).commit();
        LuckyMainActivity activity = Robolectric.buildActivity(LuckyMainActivity.class).setup().get();

        activity.findViewById(R.id.lucky_hour_flip_view).performClick();

        // Setup must not replace a number that is already stored.
        assertEquals(5, Utilities.getPrefs(context).getInt("pref_lucky_number_key", 13));
        // With the stored 5 the seed is 5 times the day of the year, for example 5 × 100 = 500 on
        // day 100.
        assertEquals(LuckyGenerator.generateHour(5 * DateTime.now().getDayOfYear()),
                ((TextView) activity.findViewById(R.id.lucky_hour_answer)).getText().toString());
        // isShown is true only if the answer view and all its ancestors are visible.
        assertTrue(activity.findViewById(R.id.lucky_hour_answer).isShown());
    }
}
