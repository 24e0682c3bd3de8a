package document.steps

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

/**
 * Tells whether the device has a camera the document step can use.
 */
class CameraHelper(private val context: Context) {

    /** False, and [errorMessage] logged, when the device has no camera. */
    fun check(errorMessage: String): Boolean {
        val available = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
        if (!available) {
            Log.w("CameraHelper", errorMessage)
        }
        return available
    }
}
