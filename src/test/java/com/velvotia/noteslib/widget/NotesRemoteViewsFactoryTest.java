/*
 * Saves two notes through NoteStore and builds a RemoteViewsFactory from a started WidgetService.
 * It checks that the factory lists both notes in the order they were added, with the second row
 * showing that note's text.
 */
package com.velvotia.noteslib.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.velvotia.noteslib.data.NoteStore;
import com.velvotia.noteslib.services.WidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotesRemoteViewsFactoryTest {

    @Test
    public void listsTheStoredNotes() {
        Context context = RuntimeEnvironment.getApplication();
        NoteStore.INSTANCE.add(context, "Buy milk");
        NoteStore.INSTANCE.add(context, "Call Anna");

        WidgetService service = Robolectric.setupService(WidgetService.class);
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent(context, WidgetService.class));
        // onCreate and then onDataSetChanged are called in the order the widget host uses, before
        // the count is read.
        factory.onCreate();
        factory.onDataSetChanged();

        assertEquals(2, factory.getCount());
        // apply inflates the RemoteViews row into a real view, so its text can be read.
        TextView row = (TextView) factory.getViewAt(1).apply(context, new FrameLayout(context));
        assertEquals("Call Anna", row.getText().toString());
    }
}
