package com.belmerix.utilities.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Identifies this install to the app's servers with an id made on first use and kept after.
 */
public class ClientInfo {

    private final String clientId;

    ClientInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("client_info", Context.MODE_PRIVATE);
        String id = prefs.getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("client_id", id).apply();
        }
        clientId = id;
    }

    public String getClientId() {
        return clientId;
    }
}
