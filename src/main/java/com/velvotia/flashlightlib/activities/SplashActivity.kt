package com.velvotia.flashlightlib.activities

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import com.belmerix.launcher3.theme.valentine.R
import timber.log.Timber

/**
 * The flashlight. Started with the extra fast_toggle (the torch toggle, the voice command) it
 * switches the torch and closes; otherwise it shows one button that switches the torch.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra("fast_toggle", false)) {
            toggleTorch()
            finish()
            return
        }
        val button = Button(this)
        button.setText(if (torchOn) R.string.flashlight_turn_off else R.string.flashlight_turn_on)
        button.setOnClickListener {
            toggleTorch()
            button.setText(if (torchOn) R.string.flashlight_turn_off else R.string.flashlight_turn_on)
        }
        setContentView(button)
    }

    private fun toggleTorch() {
        // The torch mode call came with Android 6.0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        val cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            val cameraId = cameraManager.cameraIdList.firstOrNull {
                cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
            } ?: return
            cameraManager.setTorchMode(cameraId, !torchOn)
            torchOn = !torchOn
        } catch (e: CameraAccessException) {
            Timber.e(e, "toggleTorch: camera not available")
        }
    }

    companion object {
        // A torch this app turns on goes off when its process ends, so the process keeps the state.
        private var torchOn = false
    }
}
