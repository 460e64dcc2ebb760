/*
 * Checks SplashActivity's fast toggle, the launch made by the torch toggle. Robolectric's camera
 * manager is given two cameras, and only camera "0" has a flash. A launch with the "fast_toggle"
 * extra switches that camera's torch and finishes without further steps. A second launch with the
 * same intent switches the torch back off.
 */
package com.velvotia.flashlightlib.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void fastToggleSwitchesTheTorch() {
        Context context = RuntimeEnvironment.getApplication();
        CameraManager cameraManager = context.getSystemService(CameraManager.class);
        CameraCharacteristics frontWithoutFlash = ShadowCameraCharacteristics.newCameraCharacteristics();
        // The camera without a flash is included so that the torch must go to the camera whose
        // FLASH_INFO_AVAILABLE is true.
        shadowOf(frontWithoutFlash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, false);
        CameraCharacteristics backWithFlash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(backWithFlash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameraManager).addCamera("1", frontWithoutFlash);
        shadowOf(cameraManager).addCamera("0", backWithFlash);

        // As the torch toggle starts it.
        Intent toggle = new Intent(Intent.ACTION_MAIN)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("fast_toggle", true)
                .setComponent(new ComponentName(context, SplashActivity.class));
        // The activity switches the torch on and finishes during setup.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, toggle).setup().get();
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        assertTrue(activity.isFinishing());

        // A second launch with the same intent switches the torch back off.
        Robolectric.buildActivity(SplashActivity.class, toggle).setup();
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
    }
}
