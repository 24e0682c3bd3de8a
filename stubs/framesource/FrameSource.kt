// Stand-in for the device's camera (CameraX in the identity SDK), which isn't rebuilt: a frame
// source that hands the capture screens a picture of what is put in front of it.
package framesource

import android.content.Context
import java.io.File

object FrameSource {

    /** What the camera sees now; null when there is no camera. */
    @Volatile
    @JvmStatic
    var scene: ByteArray? = null

    private var frames = 0

    /** Takes a picture: writes the scene to a new file in the cache folder and gives its path. */
    @JvmStatic
    fun capture(context: Context): String {
        val picture = scene ?: throw IllegalStateException("No camera is available.")
        val file = File(context.cacheDir, "frame_${++frames}.jpg")
        file.writeBytes(picture)
        return file.absolutePath
    }
}
