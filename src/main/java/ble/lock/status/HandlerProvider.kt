package ble.lock.status

import android.os.Handler
import android.os.Looper

/** The handler scan results are delivered on when the caller gives none: the main thread's. */
object HandlerProvider {
    @JvmStatic
    fun getHandler(): Handler = Handler(Looper.getMainLooper())
}
