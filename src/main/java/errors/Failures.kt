package errors

import android.util.Log

object Failures {
    @JvmStatic
    fun illegalArgument(msg: String): Nothing = throw IllegalArgumentException(msg)

    @JvmStatic
    fun illegalState(msg: String): Nothing = throw IllegalStateException(msg)

    /** Reports [e] and returns, so that the caller can go on with its fallback. */
    @JvmStatic
    fun fail(e: Throwable) {
        Log.e("Failures", e.toString(), e)
    }
}
