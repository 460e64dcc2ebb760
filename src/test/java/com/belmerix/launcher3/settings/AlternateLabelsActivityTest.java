/*
 * Robolectric tests for the alternate labels screen. Preferences hold labels under alternateLabel_
 * plus a flattened component name. The screen lists only those whose activity is installed, drops
 * labels of missing packages, handles swipe-to-delete with snackbar undo, clears all through a
 * confirmed menu item, and adds or edits labels through EditIconActivity. await and swipe are
 * package-visible so the icons test can reuse await.
 */
package com.belmerix.launcher3.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.personalize.icons.ui.EditIconActivity;
import com.belmerix.launcher3.theme.valentine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * The alternate labels list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlternateLabelsActivityTest {

    private final SharedPreferences prefs = Utilities.getPrefs(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        SettingsTestSupport.resetSingletons();
    }

    /** The list loads on a background thread and lands on the main thread. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of a 20 ms sleep then an idle, about 2 s. The sleep comes first so
        // the background load can post its result, and a timeout returns without failing, so
        // callers assert afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void swipe(RecyclerView list, int position) {
        // Swiping is simulated by finding the ItemTouchHelper among the decorations and calling
        // its private mCallback's onSwiped with END, which avoids sending touch gestures.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                ItemTouchHelper.Callback callback = ReflectionHelpers.getField(list.getItemDecorationAt(i), "mCallback");
                // findViewHolderForAdapterPosition returns null if that row is not laid out, so
                // the list must already show the row.
                callback.onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.END);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsLabelsRestoresASwipeWithUndoAndClearsAll() throws Exception {
        ComponentName alpha = SettingsTestSupport.addApp("com.example.alpha", "com.example.alpha.Main", "Alpha");
        ComponentName beta = SettingsTestSupport.addApp("com.example.beta", "com.example.beta.Main", "Beta");
        // Four labels are stored but only alpha and beta are listed. The gone package is not
        // installed, and com.example.beta.Old is not an activity of the installed beta package.
        prefs.edit().putString("alternateLabel_" + alpha.flattenToString(), "My Alpha")
                .putString("alternateLabel_" + beta.flattenToString(), "My Beta")
                .putString("alternateLabel_com.example.gone/com.example.gone.Main", "Gone")
                // an installed app whose labelled activity is no longer there
                .putString("alternateLabel_com.example.beta/com.example.beta.Old", "Old Beta").commit();

        Activity activity = Robolectric.buildActivity(AlternateLabelsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Two rows means the two unlisted labels were filtered out; the first row pairs the
        // alternate label with the app's own label.
        await(() -> list.getChildCount() == 2);
        assertEquals("My Alpha", ((TextView) list.getChildAt(0).findViewById(R.id.label_alternate)).getText().toString());
        assertEquals("Alpha", ((TextView) list.getChildAt(0).findViewById(R.id.label_original)).getText().toString());
        // a label of an app that is gone is dropped from the preferences
        assertFalse(prefs.contains("alternateLabel_com.example.gone/com.example.gone.Main"));

        swipe(list, 0);
        // The swipe removes the preference at once, before the adapter shrinks to one item.
        assertFalse(prefs.contains("alternateLabel_" + alpha.flattenToString()));
        await(() -> list.getAdapter().getItemCount() == 1);
        // The snackbar's undo action writes the label back and the row reappears.
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals("My Alpha", prefs.getString("alternateLabel_" + alpha.flattenToString(), null));
        await(() -> list.getChildCount() == 2);

        // Menu item 212121 asks for confirmation first, and clicking the dialog's positive button
        // removes every label, leaving the empty view shown.
        shadowOf(activity).clickMenuItem(212121);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(prefs.getString("alternateLabel_" + alpha.flattenToString(), null));
        assertNull(prefs.getString("alternateLabel_" + beta.flattenToString(), null));
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void aLabelTypedForTwoPickedAppsIsStoredAndListed_andAnEmptyOneRemovesIt() throws Exception {
        ComponentName alpha = SettingsTestSupport.addApp("com.example.alpha", "com.example.alpha.Main", "Alpha");
        ComponentName beta = SettingsTestSupport.addApp("com.example.beta", "com.example.beta.Main", "Beta");
        Activity activity = Robolectric.buildActivity(AlternateLabelsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // Runs twice: the picker's row 0 is Alpha and row 1 is Beta. Each pick opens the editor
        // prefilled with the app's own label, and the typed label is stored.
        for (int app = 0; app < 2; app++) {
            activity.findViewById(R.id.fab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView apps = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
            apps.getChildAt(app).performClick();
            assertEquals(app == 0 ? "Alpha" : "Beta", editLabel(activity, app == 0 ? "My Alpha" : "My Beta"));
        }
        await(() -> list.getChildCount() == 2);
        assertEquals("My Alpha", prefs.getString("alternateLabel_" + alpha.flattenToString(), null));
        // Row 1 holds Beta's label, after Alpha's in row 0.
        assertEquals("My Beta", ((TextView) list.getChildAt(1).findViewById(R.id.label_alternate)).getText().toString());

        // Tapping a listed row reopens the editor with the current alternate label, and saving an
        // empty one deletes the key and the row.
        list.getChildAt(1).performClick();
        assertEquals("My Beta", editLabel(activity, ""));
        assertFalse(prefs.contains("alternateLabel_" + beta.flattenToString()));
        await(() -> list.getChildCount() == 1);
    }

    /** Opens the label editor that the screen started, types the label and closes it; returns the label it showed. */
    private static String editLabel(Activity labels, String label) {
        // Pops the intent the labels screen started and runs EditIconActivity with it, so the
        // editor sees the same extras.
        Intent edit = shadowOf(labels).getNextStartedActivity();
        ActivityController<EditIconActivity> editor = Robolectric.buildActivity(EditIconActivity.class, edit).setup();
        EditText field = editor.get().findViewById(R.id.label);
        String shown = field.getText().toString();
        field.setText(label);
        // The IME done action submits the text. Pausing, stopping and destroying the editor, then
        // idling, let the save reach the preferences before the caller checks them.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        editor.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }
}
