/*
 * Dispatches lifecycle events to AppCpaClickHandler: ON_START calls onStarted and ON_STOP calls
 * onStopped. When a MethodCallsLogger is given, approveCall decides whether each call runs, so a
 * method is not called twice for one event.
 */
package com.belmerix.launcher3.cpa;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class AppCpaClickHandler_LifecycleAdapter implements GeneratedAdapter {

    final AppCpaClickHandler target;

    AppCpaClickHandler_LifecycleAdapter(AppCpaClickHandler target) {
        this.target = target;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // AppCpaClickHandler declares no ON_ANY methods, so the catch-all pass has nothing to
        // call.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStarted", 1)) {
                target.onStarted();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStopped", 1)) {
                target.onStopped();
            }
            return;
        }
    }

}
