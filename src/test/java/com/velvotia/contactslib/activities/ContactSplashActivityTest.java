/*
 * Starts ContactSplashActivity as the toolbar's contacts action does and checks that it hands off
 * to the system contacts list and closes.
 */
package com.velvotia.contactslib.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactSplashActivityTest {

    @Test
    public void opensTheContactList() {
        // As the toolbar's contacts action starts it.
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, ContactSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContactSplashActivity activity = Robolectric.buildActivity(ContactSplashActivity.class, intent).setup().get();
        // The splash starts its next activity during setup, so the intent is already queued on the
        // shadow.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The hand-off is an ACTION_VIEW on the contacts content URI rather than a screen in this
        // app.
        assertEquals(ContactsContract.Contacts.CONTENT_URI, next.getData());
        // The splash closes itself after forwarding.
        assertTrue(activity.isFinishing());
    }
}
