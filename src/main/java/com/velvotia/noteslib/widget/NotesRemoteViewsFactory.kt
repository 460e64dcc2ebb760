/*
 * Until the first onDataSetChanged, notes is empty and the widget shows no rows. Each call to
 * onDataSetChanged reloads every note from NoteStore. getCount and getViewAt then read that
 * snapshot, one simple_list_item_1 row per note.
 */
package com.velvotia.noteslib.widget

import android.content.Context
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.velvotia.noteslib.data.NoteStore

/**
 * The notes widget's list: one line for each stored note, read again whenever the widget asks.
 */
class NotesRemoteViewsFactory(private val context: Context) : RemoteViewsService.RemoteViewsFactory {
    private var notes = emptyList<String>()

    override fun onCreate() {}

    override fun onDataSetChanged() {
        notes = NoteStore.all(context)
    }

    override fun onDestroy() {}

    override fun getCount() = notes.size

    override fun getViewAt(position: Int): RemoteViews {
        val views = RemoteViews(context.packageName, android.R.layout.simple_list_item_1)
        views.setTextViewText(android.R.id.text1, notes[position])
        return views
    }

    /**
     * Null lets the widget host show its default loading view.
     */
    override fun getLoadingView(): RemoteViews? = null

    override fun getViewTypeCount() = 1

    /**
     * Positions double as ids; with hasStableIds false, the host does not rely on them across
     * reloads.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun hasStableIds() = false
}
