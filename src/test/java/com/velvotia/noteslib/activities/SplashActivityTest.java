/*
 * Starts the activity in a new task and types a note with spaces on both sides. It then presses
 * add twice. It checks that exactly one trimmed note reaches both the list on screen and
 * NoteStore, and that the input ends empty.
 */
package com.velvotia.noteslib.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belmerix.launcher3.theme.valentine.R;
import com.velvotia.noteslib.data.NoteStore;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void addsAWrittenNote() {
        // As the voice command "take a note" starts it.
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() takes the activity through creation up to resume before any view is looked up.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().visible().get();

        ((EditText) activity.findViewById(R.id.note_input)).setText("  Buy milk ");
        activity.findViewById(R.id.note_add).performClick();
        // An empty note is not kept.
        activity.findViewById(R.id.note_add).performClick();

        ListView list = activity.findViewById(R.id.notes_list);
        assertEquals(1, list.getAdapter().getCount());
        // Typing "  Buy milk " and expecting "Buy milk" means the add step must trim both ends of
        // the input.
        assertEquals("Buy milk", list.getAdapter().getItem(0));
        // Reading NoteStore checks that the note was saved, not only shown.
        assertEquals(Collections.singletonList("Buy milk"), NoteStore.INSTANCE.all(context));
        assertEquals("", ((EditText) activity.findViewById(R.id.note_input)).getText().toString());
    }
}
