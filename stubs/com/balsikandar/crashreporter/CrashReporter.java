/*
 * Stand-in for the CrashReporter library, which is not served. It logs each exception that it is given and,
 * once CrashReporterInitProvider has started it, keeps each one and each crash as a report file that
 * ui.CrashReporterActivity lists.
 */
package com.balsikandar.crashreporter;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class CrashReporter {

    private static File reportsDir;

    static void initialize(Context context) {
        reportsDir = new File(context.getFilesDir(), "crashReports");
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            save("crash", throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    public static void logException(Throwable throwable) {
        Log.e("CrashReporter", "crash", throwable);
        save("exception", throwable);
    }

    /**
     * The stored reports, or null before the provider has started the reporter.
     */
    public static File getCrashReportPath() {
        return reportsDir;
    }

    private static void save(String kind, Throwable throwable) {
        if (reportsDir == null || !(reportsDir.isDirectory() || reportsDir.mkdirs())) {
            return;
        }
        File file = new File(reportsDir, kind + "_" + System.currentTimeMillis() + ".txt");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            Log.e("CrashReporter", "cannot save report", e);
        }
    }
}
