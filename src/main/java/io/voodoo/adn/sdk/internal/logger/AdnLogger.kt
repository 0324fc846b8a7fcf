package io.voodoo.adn.sdk.internal.logger

import android.util.Log

/**
 * The SDK's log: debug messages only while verbose logging is on, errors always.
 */
internal object AdnLogger {

    @Volatile
    private var verbose = false

    fun isVerbose(): Boolean = verbose

    fun setVerbose(isVerbose: Boolean) {
        verbose = isVerbose
    }

    fun d(tag: String, message: String) {
        if (verbose) Log.d(tag, message)
    }

    fun e(tag: String, throwable: Throwable) {
        Log.e(tag, throwable.toString(), throwable)
    }
}
