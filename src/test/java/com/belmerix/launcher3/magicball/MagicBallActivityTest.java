/*
 * Opens MagicBallActivity as the feed card does, with auto_flip set, and checks that an answer is
 * already showing. It then checks that the fortune button writes another answer and that the
 * clover button starts LuckyMainActivity, naming the ball as the caller.
 */
package com.belmerix.launcher3.magicball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belmerix.launcher3.luckynumbers.LuckyMainActivity;
import com.belmerix.launcher3.theme.valentine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MagicBallActivityTest {

    @Test
    public void theFeedCardOpensTheBallWithAnAnswerAndTheCloverOpensLuckyNumbers() {
        Intent fromFeed = new Intent(RuntimeEnvironment.getApplication(), MagicBallActivity.class)
                .putExtra("auto_flip", true);
        MagicBallActivity activity = Robolectric.buildActivity(MagicBallActivity.class, fromFeed).setup().get();

        TextView answer = activity.findViewById(R.id.response_text);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertFalse(answer.getText().toString().isEmpty());

        // Clearing the text first means the next check passes only if the fortune button writes a
        // new answer.
        answer.setText("");
        activity.findViewById(R.id.fortune_button).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertFalse(answer.getText().toString().isEmpty());

        activity.findViewById(R.id.lucky_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LuckyMainActivity.class.getName(), started.getComponent().getClassName());
        // The "from" extra carries "crystal_ball" to the lucky-numbers screen.
        assertEquals("crystal_ball", started.getStringExtra("from"));
    }
}
