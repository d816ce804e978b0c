// Stand-in for the ad SDK's services: its error reporter logs what it is given.
package adservices

import android.util.Log

class AdServices {
    val errorReporter = ErrorReporter()

    class ErrorReporter {
        fun report(tag: String, e: Throwable) {
            Log.e(tag, e.toString(), e)
        }
    }

    companion object {
        val instance = AdServices()
    }
}
