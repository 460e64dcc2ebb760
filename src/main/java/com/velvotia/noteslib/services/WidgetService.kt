/*
 * Gives widget collections a notes view factory, built from the application context on each
 * request; the intent is ignored.
 */
package com.velvotia.noteslib.services

import android.content.Intent
import android.widget.RemoteViewsService
import com.velvotia.noteslib.widget.NotesRemoteViewsFactory

class WidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): NotesRemoteViewsFactory {
        return NotesRemoteViewsFactory(applicationContext)
    }
}
