/*
 * Shows the overlay from BaseOverlayService inside a long toast at the top of the screen, built
 * anew on each start command. setView replaces the view that makeText built, so the overlay layout
 * is what appears. onDestroy cancels the most recent toast.
 */
package com.belmerix.launcher3.services;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.Toast;

import com.belmerix.launcher3.theme.valentine.R;

public class ToastOverlayService extends BaseOverlayService {

    private Toast toast;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        toast = Toast.makeText(getApplicationContext(), R.string.set_as_default_launcher, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP | Gravity.CENTER, 0, 0);
        toast.setView(createOverlayView(null));
        toast.show();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (toast != null) {
            toast.cancel();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
