/*
 * Every method logs under the one TAG, and the short names d, log, w and e forward to debug,
 * debug, warn and error. A message goes through String.format only when arguments are given.
 */
package logging;

import android.util.Log;

/**
 * The app's one logging facade over android.util.Log. Messages are format strings when arguments
 * are given.
 */
public final class Logger {

    private static final String TAG = "HubLauncher";

    private Logger() {
    }

    public static void debug(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void info(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void warn(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    public static void error(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    /**
     * Log.e gets the throwable itself and appends its stack trace after the message.
     */
    public static void error(Throwable throwable, String message, Object... args) {
        Log.e(TAG, format(message, args), throwable);
    }

    public static void d(String message, Object... args) {
        debug(message, args);
    }

    public static void log(String message, Object... args) {
        debug(message, args);
    }

    public static void w(String message, Object... args) {
        warn(message, args);
    }

    public static void e(String message, Object... args) {
        error(message, args);
    }

    private static String format(String message, Object... args) {
        // For example, ("%d notes", 3) gives "3 notes", while "100%" with no arguments is logged
        // as it stands instead of being parsed as a pattern.
        return args.length == 0 ? message : String.format(message, args);
    }
}
