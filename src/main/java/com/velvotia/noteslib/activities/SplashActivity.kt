/*
 * Loads the stored notes into a list adapter on creation. The add button trims the field's text,
 * and if anything is left, stores it through NoteStore and appends it to the adapter. Both append
 * at the end, so the list shows the notes in the same order as the store.
 */
package com.velvotia.noteslib.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import com.belmerix.launcher3.theme.valentine.R
import com.velvotia.noteslib.data.NoteStore

/**
 * Notes: a field to write a note, a button that keeps it, and the notes kept so far.
 */
class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notes_activity)
        val input = findViewById<EditText>(R.id.note_input)
        // toMutableList gives the adapter its own copy of the notes, which adapter.add then grows.
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, NoteStore.all(this).toMutableList())
        findViewById<ListView>(R.id.notes_list).adapter = adapter
        findViewById<Button>(R.id.note_add).setOnClickListener {
            val text = input.text.toString().trim()
            // Blank or whitespace-only input is ignored, and the field keeps its text.
            if (text.isNotEmpty()) {
                NoteStore.add(this, text)
                adapter.add(text)
                input.text.clear()
            }
        }
    }
}
