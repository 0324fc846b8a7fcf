package io.voodoo.adn.xenoss.internal.utils

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging

private var httpLogger: Logger? = null

/**
 * Built on first use with the user agent and logger set by then (CoreSdk.init sets both first),
 * then shared by creative downloads and tracking.
 */
private val Instance: HttpClient by lazy {
    HttpClient(OkHttp) {
        install(UserAgent) { agent = UserAgentService()() }
        // Lets requests set their own timeout (requestTimeoutMillis).
        install(HttpTimeout)
        httpLogger?.let {
            install(Logging) {
                logger = it
                level = LogLevel.INFO
            }
        }
    }
}

internal fun httpClientInstance(): HttpClient = Instance

internal fun setHttpLogger(logger: Logger?) {
    httpLogger = logger
}
