package com.velvotia.noteslib.data

import android.content.Context
import org.json.JSONArray

/**
 * The notes library's notes: texts in the order they were written, kept as a JSON array in the
 * "notes" preferences.
 */
object NoteStore {
    private const val PREFS = "notes"
    private const val KEY = "notes"

    fun all(context: Context): List<String> {
        val array = JSONArray(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "[]"))
        return (0 until array.length()).map { array.getString(it) }
    }

    fun add(context: Context, text: String) {
        val array = JSONArray(all(context)).put(text)
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, array.toString()).apply()
    }
}
