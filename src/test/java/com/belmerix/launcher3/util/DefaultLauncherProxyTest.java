/*
 * Walks the default-launcher prompt from start to finish. Opening DefaultLauncherProxy shows a
 * DefaultLauncherDialog, and its OK button starts DefaultLauncherActivity tagged as coming from
 * the home screen. Stopping the proxy schedules an alarm aimed at UserReminderReceiver, and
 * delivering that intent by hand posts a notification that reopens the proxy. A second proxy's
 * Cancel button starts HubLauncher and finishes the proxy.
 */
package com.belmerix.launcher3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.belmerix.launcher3.HubLauncher;
import com.belmerix.launcher3.receivers.UserReminderReceiver;
import com.belmerix.launcher3.welcome.DefaultLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DefaultLauncherProxyTest {

    @Test
    public void okOpensTheDefaultLauncherScreen_cancelGoesHome_andLeavingSetsTheReminder() {
        ActivityController<DefaultLauncherProxy> controller = Robolectric.buildActivity(DefaultLauncherProxy.class).setup();
        DefaultLauncherProxy proxy = controller.get();
        // setup runs create, start and resume, and by then the proxy has shown its dialog as the
        // latest one.
        DefaultLauncherDialog dialog = (DefaultLauncherDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle runs whatever the button click posted, so the started intent is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(proxy).getNextStartedActivity();
        assertEquals(DefaultLauncherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("home_scr", next.getStringExtra("from"));

        // Leaving the screen through pause and stop is what schedules the reminder alarm read
        // next.
        controller.pause().stop();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) proxy.getSystemService(Context.ALARM_SERVICE));
        // The alarm's PendingIntent keeps the intent it was built from, so the receiver target can
        // be checked without firing the alarm.
        Intent reminder = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(UserReminderReceiver.class.getName(), reminder.getComponent().getClassName());

        // The receiver is called directly with the scheduled intent and the proxy as context, in
        // place of waiting for the alarm.
        new UserReminderReceiver().onReceive(proxy, reminder);
        Notification notification = shadowOf((NotificationManager) proxy.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(DefaultLauncherProxy.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A fresh proxy shows a new dialog, which replaces the first as the latest one.
        DefaultLauncherProxy second = Robolectric.buildActivity(DefaultLauncherProxy.class).setup().get();
        DefaultLauncherDialog secondDialog = (DefaultLauncherDialog) ShadowDialog.getLatestDialog();
        secondDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HubLauncher.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }
}
