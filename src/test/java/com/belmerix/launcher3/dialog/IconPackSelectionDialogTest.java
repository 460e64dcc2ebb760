/*
 * Shows IconPackSelectionDialog on a bare FragmentActivity and checks its three actions. Choosing
 * the single listed pack and pressing the positive button passes that package to the listener. The
 * neutral button opens PersonalizeActivity on page 0, and a long press opens the system
 * app-details screen for the pack. The dialog is shown again before each later action.
 */
package com.belmerix.launcher3.dialog;

import static com.belmerix.launcher3.personalize.PersonalizeTestSupport.APP;
import static com.belmerix.launcher3.personalize.PersonalizeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IconPackSelectionDialogTest {

    /**
     * Collects every package the dialog's listener reports, in order; each dialog that show
     * creates adds to this same list.
     */
    private final List<String> chosen = new ArrayList<>();

    private AlertDialog show(FragmentActivity host) throws Exception {
        IconPackSelectionDialog dialog = IconPackSelectionDialog.newInstance();
        dialog.setListener(chosen::add);
        dialog.show(host.getSupportFragmentManager(), "icon_pack");
        // Commits the show transaction so that getDialog returns the created dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = dialog.getDialog().findViewById(android.R.id.list);
        // The pack list fills asynchronously; waiting for one adapter item and one laid-out child
        // makes getChildAt(0) usable by the callers.
        waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        return (AlertDialog) dialog.getDialog();
    }

    @Test
    public void choosesAPackOpensTheIconsPageAndTheAppDetails() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlertDialog alert = show(host);
        ListView list = alert.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(APP), chosen);

        show(host).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent icons = shadowOf(host).getNextStartedActivity();
        assertEquals("com.belmerix.launcher3.personalize.PersonalizeActivity", icons.getComponent().getClassName());
        // The default is 1, so a 0 here can only come from the extra being set.
        assertEquals(0, icons.getIntExtra("page", 1));

        ListView again = show(host).findViewById(android.R.id.list);
        // Calls the long-click listener directly instead of simulating a touch gesture.
        again.getOnItemLongClickListener().onItemLongClick(again, again.getChildAt(0), 0, 0);
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + APP, details.getDataString());
    }
}
