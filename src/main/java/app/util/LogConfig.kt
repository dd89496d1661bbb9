package app.util

import android.util.Log

/** Debug logging is on where the "BangkokRail" tag is loggable at DEBUG (setprop log.tag.BangkokRail). */
object LogConfig {
    @JvmStatic
    fun isLoggingEnabled() = Log.isLoggable("BangkokRail", Log.DEBUG)
}
