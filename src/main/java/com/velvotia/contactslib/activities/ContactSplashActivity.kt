/*
 * Has no screen of its own. On creation it asks the system for any app that views the contacts
 * content URI, then finishes whether or not one was found.
 */
package com.velvotia.contactslib.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import com.belmerix.launcher3.theme.valentine.R

/**
 * Contacts: opens the device's contact list and closes.
 */
class ContactSplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            startActivity(Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.toast_activity_not_found, Toast.LENGTH_SHORT).show()
        }
        // Runs after success too, so this activity does not stay on the back stack behind the
        // contacts app.
        finish()
    }
}
