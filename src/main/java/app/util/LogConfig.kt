package app.util

import android.util.Log

/** Debug logging is on where the "trainsity" tag is loggable at DEBUG (setprop log.tag.trainsity). */
object LogConfig {
    @JvmStatic
    fun isLoggingEnabled() = Log.isLoggable("trainsity", Log.DEBUG)
}
