/*
 * Stand-in for Launcher3's MainThreadExecutor, the host launcher that this app extends: a LooperExecutor on the
 * main looper.
 */
package com.android.launcher3;

import android.os.Looper;

import com.android.launcher3.util.LooperExecutor;

public class MainThreadExecutor extends LooperExecutor {

    public MainThreadExecutor() {
        super(Looper.getMainLooper());
    }
}
