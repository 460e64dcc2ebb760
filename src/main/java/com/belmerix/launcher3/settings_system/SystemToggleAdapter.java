/*
 * Drives a grid of six quick-setting tiles (Wi-Fi, mobile data, location, Bluetooth, ringer mode
 * and auto-rotate) and keeps them current. Each tile is a Toggle held both in the toggles list,
 * which sets the row order, and in a typed field. The typed field lets the broadcast receiver and
 * the three content observers find that tile's row with indexOf and redraw only that row. These
 * listeners are live only between register and unregister, which the owning activity calls. A tap
 * calls the tile's toggle and relies on those listeners, or on a full refresh, to update the tile.
 */
package com.belmerix.launcher3.settings_system;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.toggles.AutoRotateToggle;
import com.belmerix.launcher3.toggles.BluetoothToggle;
import com.belmerix.launcher3.toggles.LocationToggle;
import com.belmerix.launcher3.toggles.MobileDataToggle;
import com.belmerix.launcher3.toggles.RingerModeToggle;
import com.belmerix.launcher3.toggles.Toggle;
import com.belmerix.launcher3.toggles.WifiToggle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;

public class SystemToggleAdapter extends RecyclerView.Adapter<SystemToggleAdapter.ToggleViewHolder> {

    class ToggleViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView label;

        ToggleViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.toggle_icon);
            label = itemView.findViewById(R.id.toggle_label);
        }
    }

    private final Context context;
    private final LayoutInflater inflater;
    private final List<Toggle> toggles = new ArrayList<>();
    /**
     * Maps each system broadcast to the tile it affects and ignores any other action. Mobile data
     * is refreshed in two ways: here on connectivity broadcasts, and by mobileDataObserver when
     * the setting itself changes.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug("onReceive: action = [" + action + "]");
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                notifyItemChanged(toggles.indexOf(bluetoothToggle));
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                notifyItemChanged(toggles.indexOf(wifiToggle));
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                notifyItemChanged(toggles.indexOf(mobileDataToggle));
            } else if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
                notifyItemChanged(toggles.indexOf(ringerToggle));
            }
        }};

    /**
     * Built without a Looper argument, so it binds to the thread that creates the adapter.
     * Observer callbacks are posted to that thread, which lets them call notifyItemChanged
     * directly when the adapter is built from an activity's onCreate.
     */
    private final Handler handler = new Handler();

    private final ContentObserver rotationObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            notifyItemChanged(toggles.indexOf(rotationToggle));
        }
    };

    private final ContentObserver mobileDataObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            notifyItemChanged(toggles.indexOf(mobileDataToggle));
        }
    };

    private final ContentObserver locationObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            notifyItemChanged(toggles.indexOf(locationToggle));
        }
    };

    /**
     * Builds all tiles at once, so the typed fields are set before register can deliver any
     * callback.
     */
    SystemToggleAdapter(RecyclerView recycler) {
        this.context = recycler.getContext();
        this.inflater = LayoutInflater.from(recycler.getContext());
        loadToggles();
    }

    /**
     * Each call must be matched by exactly one unregister; the activity's visible flag keeps the
     * calls paired.
     */
    void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(stateReceiver, filter);

        ContentResolver resolver = context.getContentResolver();
        // notifyForDescendants is false for all three observers, so only a change to the exact
        // setting URI triggers them. The mobile data setting is looked up by its raw
        // Settings.Global name.
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                false, rotationObserver);
        resolver.registerContentObserver(Settings.Global.getUriFor("mobile_data"),
                false, mobileDataObserver);
        resolver.registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
                false, locationObserver);
    }

    void unregister() {
        context.unregisterReceiver(stateReceiver);

        ContentResolver resolver = context.getContentResolver();
        resolver.unregisterContentObserver(rotationObserver);
        resolver.unregisterContentObserver(mobileDataObserver);
        resolver.unregisterContentObserver(locationObserver);
    }

    @SuppressLint("UseSparseArrays")
    private void loadToggles() {
        // Keys give the display order of the toggles
        Map<Integer, String> toggleList = new HashMap<>();
        // Each key is the map size before the insert, so the keys run 0 to 5 in insertion order
        // and the loop below reads them back by index. Reordering these lines reorders the grid.
        toggleList.put(toggleList.size(), WifiToggle.class.getName());
        toggleList.put(toggleList.size(), MobileDataToggle.class.getName());
        toggleList.put(toggleList.size(), LocationToggle.class.getName());
        toggleList.put(toggleList.size(), BluetoothToggle.class.getName());
        toggleList.put(toggleList.size(), RingerModeToggle.class.getName());
        toggleList.put(toggleList.size(), AutoRotateToggle.class.getName());

        for (int i = 0; i < toggleList.size(); i++) {
            String klass = toggleList.get(i);
            // Each matched class name creates one Toggle and stores it in the list and in its
            // typed field in a single step. All six names above match a branch, so every typed
            // field is set and indexOf never returns -1 for them.
            if (LocationToggle.class.getName().equals(klass)) {
                toggles.add(locationToggle = new LocationToggle(context));
            } else if (WifiToggle.class.getName().equals(klass)) {
                toggles.add(wifiToggle = new WifiToggle(context));
            } else if (BluetoothToggle.class.getName().equals(klass)) {
                // BluetoothToggle is the only tile built without a Context.
                toggles.add(bluetoothToggle = new BluetoothToggle());
            } else if (MobileDataToggle.class.getName().equals(klass)) {
                toggles.add(mobileDataToggle = new MobileDataToggle(context));
            } else if (RingerModeToggle.class.getName().equals(klass)) {
                toggles.add(ringerToggle = new RingerModeToggle(context));
            } else if (AutoRotateToggle.class.getName().equals(klass)) {
                toggles.add(rotationToggle = new AutoRotateToggle(context));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * These fields have no initializer, so field initialization does not reset the values
     * loadToggles assigns during construction.
     */
    private LocationToggle locationToggle;

    private WifiToggle wifiToggle;

    private BluetoothToggle bluetoothToggle;

    private RingerModeToggle ringerToggle;

    private MobileDataToggle mobileDataToggle;

    private AutoRotateToggle rotationToggle;

    @NonNull
    @Override
    public ToggleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View toggleItem = inflater.inflate(R.layout.toggle_item, parent, false);
        return new ToggleViewHolder(toggleItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ToggleViewHolder holder, int position) {
        Toggle toggle = toggles.get(position);
        holder.icon.setImageResource(toggle.getIcon());
        holder.label.setText(toggle.getLabel());
        // The listener is set again on every bind with that position's Toggle, so a recycled
        // holder always acts on the tile it currently shows.
        holder.itemView.setOnClickListener(v -> onToggleClick(toggle, v));
        // A new ripple background is built on every bind from the view's current size. On a first
        // bind before layout, that size may be 0 by 0.
        holder.itemView.setBackground(createBackground(holder.itemView.getWidth(), holder.itemView.getHeight()));
    }

    private static void onToggleClick(Toggle toggle, View v) {
        // Nothing is redrawn here. The tile updates only when the receiver, an observer or the
        // activity's onResume notifies the adapter.
        toggle.toggle();
    }

    @Override
    public int getItemCount() {
        return toggles.size();
    }

    @NonNull
    private RippleDrawable createBackground(int width, int height) {
        // The opaque black mask only sets where the white ripple is drawn. With null content, the
        // tile shows no other background.
        Drawable mask = new ColorDrawable(Color.BLACK);
        mask.setBounds(0, 0, width, height);
        return new RippleDrawable(ColorStateList.valueOf(Color.WHITE), null, mask);
    }
}
