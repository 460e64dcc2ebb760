/*
 * Stand-in for Play services Awareness (com.google.android.gms.awareness), which can't be had: the entry point
 * that hands out the snapshot client. Only the members that the app calls.
 */
package com.google.android.gms.awareness;

import android.content.Context;

public final class Awareness {

    private Awareness() {
    }

    public static SnapshotClient getSnapshotClient(Context context) {
        return new SnapshotClient(context);
    }
}
