/*
 * Stand-in for Launcher3's ButtonPreference, a preference row of the host launcher's settings.
 */
package com.android.launcher3.views;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

public class ButtonPreference extends Preference {

    public ButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
