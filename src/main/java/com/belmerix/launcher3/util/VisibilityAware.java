package com.belmerix.launcher3.util;

/**
 * Told when the view that holds it is shown or hidden.
 */
public interface VisibilityAware {
    void onVisibilityChanged(boolean visible);

    void onHidden();
}
