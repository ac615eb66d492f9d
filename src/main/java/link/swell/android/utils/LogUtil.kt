package link.swell.android.utils

import android.util.Log

/**
 * Log wrapper; a null message is logged as "null".
 */
object LogUtil {

    /**
     * Longest piece ee writes in one log line.
     */
    private const val MAX_LENGTH = 3000

    @JvmStatic
    fun d(tag: String, msg: String?) {
        Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun w(tag: String, msg: String?) {
        Log.w(tag, msg.toString())
    }

    @JvmStatic
    fun e(tag: String, msg: String?) {
        Log.e(tag, msg.toString())
    }

    /**
     * Logs a long error text (a stack trace) in pieces, since one log line is cut short.
     */
    @JvmStatic
    fun ee(tag: String, msg: String?) {
        // A 7000-character message logs as pieces of 3000, 3000 and 1000, in order.
        msg.toString().chunked(MAX_LENGTH).forEach { Log.e(tag, it) }
    }
}
