package com.belmerix.launcher3.util;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.belmerix.launcher3.crash.ReopenCrashHandler;

/**
 * Installs a ReopenCrashHandler as the process-wide handler from onCreate and onResume, and puts
 * the previous handler back on stop if this activity's handler is still the installed one.
 */
public abstract class SafeAppCompatActivity extends AppCompatActivity {
    private ReopenCrashHandler mNewHandler;
    private Thread.UncaughtExceptionHandler mOldHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mOldHandler = Thread.getDefaultUncaughtExceptionHandler();

        // The "crash" extra tells the handler that this launch already followed a crash.
        boolean fromCrash = getIntent().getBooleanExtra("crash", false);
        mNewHandler = new ReopenCrashHandler(this, getClass(), mOldHandler, fromCrash);
        Thread.setDefaultUncaughtExceptionHandler(mNewHandler);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Thread.getDefaultUncaughtExceptionHandler() == mNewHandler) {
            Thread.setDefaultUncaughtExceptionHandler(mOldHandler);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Thread.setDefaultUncaughtExceptionHandler(mNewHandler);
        mNewHandler.enableSafeMode();
    }
}
