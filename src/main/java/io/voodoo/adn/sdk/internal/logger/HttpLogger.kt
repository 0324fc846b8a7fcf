package io.voodoo.adn.sdk.internal.logger

import io.ktor.client.plugins.logging.Logger

/**
 * The HTTP logger handed to the core: its HTTP traffic goes to the debug log, so it shows only
 * while verbose logging is on.
 */
internal class HttpLogger : Logger {
    override fun log(message: String) = AdnLogger.d(TAG, message)

    private companion object {
        const val TAG = "AdnHttp"
    }
}
