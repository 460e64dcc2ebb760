/*
 * Follows the calculator shortcut from SplashActivity into CalculatorTipActivity and checks the
 * totals as the pickers and the typed bill change. SplashActivity finishes at once and its started
 * intent opens the tip calculator. Each change is followed by settle, which runs the main looper
 * for three seconds so scrolls and updates finish. The fixed screen qualifiers keep the pickers'
 * items at the adapter positions the taps use.
 */
package com.velvotia.calculatorlib.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velvotia.calculatorlib.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalculatorTipActivityTest {

    @Test
    public void pickersAndTypedBillSetTheAmounts() {
        // The launcher's Calculator shortcut starts the calculator's splash, which opens the tip calculator.
        Context context = RuntimeEnvironment.getApplication();
        Intent shortcut = new Intent().setComponent(new ComponentName(context, SplashActivity.class))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shortcut).setup().get();
        // The splash only forwards: it finishes during setup, and its next started intent opens
        // the tip calculator.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        // visible() attaches and lays out the window, so the pickers have view holders for
        // findViewHolderForAdapterPosition.
        CalculatorTipActivity activity = Robolectric.buildActivity(CalculatorTipActivity.class, next).setup().visible().get();
        settle();

        // The pickers start at $25, 17% and one person.
        assertEquals("$29.25 total", text(activity, R.id.totalAmountTextView));
        assertEquals("with a $4.25 tip", text(activity, R.id.tipTotalAmount));
        // With one person there is no per-person line.
        assertEquals(View.GONE, activity.findViewById(R.id.perPersonAmountTextView).getVisibility());

        // A tap on "3" in the persons picker brings it to the centre.
        RecyclerView persons = activity.findViewById(R.id.personsRecyclerView);
        // Position 2 of the persons picker is "3", and $29.25 / 3 = $9.75 per person.
        persons.findViewHolderForAdapterPosition(2).itemView.performClick();
        settle();
        assertEquals("coming to $9.75 per person", text(activity, R.id.perPersonAmountTextView));

        // A tap on the centred bill opens its field; a typed 40 replaces the $25.
        RecyclerView bill = activity.findViewById(R.id.billRecyclerView);
        // Position 4 is the bill item centred at start; a tap on it opens the manual entry holding
        // the current value, "25".
        bill.findViewHolderForAdapterPosition(4).itemView.performClick();
        EditText entry = activity.findViewById(R.id.billManualEntryEditText);
        assertEquals(View.VISIBLE, entry.getVisibility());
        assertEquals("25", entry.getText().toString());
        entry.setText("40");
        // Done hides the field and applies the bill: 17% of 40 is 6.80, so the total is 46.80.
        entry.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals(View.GONE, entry.getVisibility());
        assertEquals("$46.80 total", text(activity, R.id.totalAmountTextView));
        assertEquals("with a $6.80 tip", text(activity, R.id.tipTotalAmount));

        // Amounts round to the nearest cent: a bill of 40.01 gives a tip of 6.8017.
        bill.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Worked: 40.01 x 0.17 = 6.8017, shown as $6.80; 40.01 + 6.8017 = 46.8117, shown as
        // $46.81.
        entry.setText("40.01");
        entry.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals("$46.81 total", text(activity, R.id.totalAmountTextView));
        assertEquals("with a $6.80 tip", text(activity, R.id.tipTotalAmount));
    }

    private static String text(CalculatorTipActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void settle() {
        // idleFor moves the main looper clock forward three seconds and runs everything due in
        // that time, including delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
