package com.belmerix.launcher3.welcome;

import android.app.Activity;
import android.os.Bundle;

/**
 * A second HOME activity, disabled except while LauncherHelper.promptSetDefault asks for the home
 * app: its presence makes the system show the HOME chooser. If it is chosen, it just closes.
 */
public class ClearDefaultLauncher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
