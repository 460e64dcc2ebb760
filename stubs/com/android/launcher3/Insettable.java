/*
 * Stand-in for Launcher3's Insettable: a view that is told the system bars' insets.
 */
package com.android.launcher3;

import android.graphics.Rect;

public interface Insettable {
    void setInsets(Rect insets);
}
