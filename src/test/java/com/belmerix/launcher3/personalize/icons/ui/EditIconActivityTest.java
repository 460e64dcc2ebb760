/*
 * Tests the screen that gives one launcher activity another icon. setUp registers the app's own
 * welcome activity with the LauncherApps shadow, so the edit screen can look it up as a launchable
 * entry. openEditIcon goes through EditIconActivity.launch from a bare caller and builds the
 * screen from the intent that launch really started. One test picks a suggested icon directly; the
 * other goes through EditIconSelectActivity and hands its result back. Both check the choice
 * stored in LauncherPrefs as "package/resource name", keyed by the flattened component.
 */
package com.belmerix.launcher3.personalize.icons.ui;

import static com.belmerix.launcher3.personalize.PersonalizeTestSupport.APP;
import static com.belmerix.launcher3.personalize.PersonalizeTestSupport.clickRow;
import static com.belmerix.launcher3.personalize.PersonalizeTestSupport.texts;
import static com.belmerix.launcher3.personalize.PersonalizeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.UserHandle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.belmerix.launcher3.settings.LauncherPrefs;
import com.belmerix.launcher3.theme.valentine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditIconActivityTest {
    /**
     * An activity declared by the app itself, so setUp can read its ActivityInfo from the package
     * manager.
     */
    private static final ComponentName WELCOME = new ComponentName(APP, "com.belmerix.launcher3.welcome.WelcomeActivity");

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityInfo info = app.getPackageManager().getActivityInfo(WELCOME, PackageManager.MATCH_ALL);
        // The LauncherActivityInfo is built from the ActivityInfo for the current user.
        // ReflectionHelpers calls its (Context, LauncherActivityInfoInternal) constructor, which
        // the test cannot call directly.
        LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(info,
                new IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle());
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ReflectionHelpers.ClassParameter.from(Context.class, app),
                ReflectionHelpers.ClassParameter.from(LauncherActivityInfoInternal.class, internal));
        // Without this entry the edit screen would have no launcher activity matching WELCOME.
        shadowOf((LauncherApps) app.getSystemService(Context.LAUNCHER_APPS_SERVICE)).addActivity(Process.myUserHandle(), launcherInfo);
    }

    /**
     * The caller is a plain activity; only the intent it starts matters.
     */
    private Activity openEditIcon() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EditIconActivity.launch(caller, WELCOME);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(EditIconActivity.class, intent).setup().get();
    }

    @Test
    public void suggestedIconBecomesTheAlternateIcon() {
        Activity activity = openEditIcon();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Rows in order: suggested header, default icon, the pack's suggested icon (shown with the
        // pack's label), the select header, and the pack row. Index 2 is therefore the suggestion
        // and index 4 the pack row.
        assertEquals(Arrays.asList("Suggested icons", "Default", "Valentine Launcher", "Select an icon", "Valentine Launcher"), texts(list));

        list.getChildAt(2).performClick();
        // Choosing a suggestion stores it at once and closes the screen.
        assertEquals(APP + "/ic_pack_heart", LauncherPrefs.getInstance(activity).getAlternateIcon(WELCOME.flattenToString()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anyIconOfAPackIsChosenThroughTheIconPicker() throws Exception {
        Activity activity = openEditIcon();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The pack row does not store anything; it starts the picker for that pack.
        list.getChildAt(4).performClick();
        Intent select = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditIconSelectActivity.class.getName(), select.getComponent().getClassName());

        // The picker is built from the intent the edit screen started, so it receives the same
        // pack.
        ActivityController<EditIconSelectActivity> picker = Robolectric.buildActivity(EditIconSelectActivity.class, select).setup();
        ViewPager pager = picker.get().findViewById(R.id.view_pager);
        // The pager's adapter and pages fill asynchronously. The wait ends once there are two tabs
        // and at least one page view.
        waitFor(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0);
        // Each tab shows a category name followed by its icon count in brackets.
        assertEquals(Arrays.asList("Apps", "(5)", "Hearts", "(2)"), texts(picker.get().findViewById(R.id.tab_layout)));
        RecyclerView icons = (RecyclerView) pager.getChildAt(0);
        // The first page is the five-icon category; its third icon is the one whose resource name
        // comes back.
        waitFor(() -> icons.getChildCount() == 5);
        icons.getChildAt(2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());
        Intent result = shadowOf(picker.get()).getResultIntent();
        assertEquals("ic_pack_browser", result.getStringExtra("resource_name"));

        // Feeding the picker's result back into the edit screen is what stores the icon, here as
        // APP plus "/ic_pack_browser".
        shadowOf(activity).receiveResult(select, Activity.RESULT_OK, result);
        assertEquals(APP + "/ic_pack_browser", LauncherPrefs.getInstance(activity).getAlternateIcon(WELCOME.flattenToString()));
    }
}
