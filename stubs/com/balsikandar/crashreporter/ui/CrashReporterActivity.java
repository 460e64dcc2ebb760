/*
 * Stand-in for the CrashReporter library's CrashReporterActivity: lists the stored crash and exception
 * reports, newest first; tapping one shows it.
 */
package com.balsikandar.crashreporter.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.balsikandar.crashreporter.CrashReporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CrashReporterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Crash reports");
        File dir = CrashReporter.getCrashReportPath();
        File[] files = dir != null ? dir.listFiles() : null;
        List<File> reports = files != null ? new ArrayList<>(Arrays.asList(files)) : new ArrayList<>();
        // All reports go into one list, newest first; the library's own activity instead splits
        // crashes and exceptions into two tabs.
        Collections.sort(reports, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> names = new ArrayList<>();
        for (File report : reports) {
            names.add(report.getName());
        }
        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText("No crash reports");
        empty.setPadding(48, 48, 48, 48);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> show(reports.get(position)));
        setContentView(names.isEmpty() ? empty : list);
    }

    private void show(File report) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(report))) {
            for (String line; (line = reader.readLine()) != null; ) {
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            text.append(e);
        }
        new AlertDialog.Builder(this).setTitle(report.getName()).setMessage(text)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
