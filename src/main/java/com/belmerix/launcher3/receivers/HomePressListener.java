/*
 * Callback that HomeButtonMonitor invokes when the Home key is pressed.
 */
package com.belmerix.launcher3.receivers;

public interface HomePressListener {
    void onHomePressed();
}
