package com.belmerix.launcher3.network;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Allows one fetch a key within the timeout: the first call says yes, later calls say no until the
 * time has passed.
 */
public class RefreshThrottle<K> {

    private final Map<K, Long> timestamps = new HashMap<>();
    private final long timeout;

    public RefreshThrottle(int timeout, TimeUnit timeUnit) {
        this.timeout = timeUnit.toMillis(timeout);
    }

    public synchronized boolean shouldFetch(K key) {
        Long lastFetched = timestamps.get(key);
        long now = SystemClock.uptimeMillis();
        if (lastFetched == null || now - lastFetched > timeout) {
            timestamps.put(key, now);
            return true;
        }
        return false;
    }
}
