package com.belmerix.launcher3.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the Home key is pressed, while registered. The system reports the Home key
 * as a request to close system dialogs with the reason "homekey".
 */
public class HomeButtonMonitor {

    private final Context context;
    private final HomePressListener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                listener.onHomePressed();
            }
        }
    };

    public HomeButtonMonitor(Context context, HomePressListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void register() {
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }
}
