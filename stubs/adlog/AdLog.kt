// Stand-in for the ad SDK's logger.
package adlog

import android.util.Log

object AdLog {
    fun error(msg: String, e: Throwable) {
        Log.e("Ads", msg, e)
    }
}
