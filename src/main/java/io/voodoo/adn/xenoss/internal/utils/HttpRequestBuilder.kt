/*
 * Sets a per-request Ktor timeout, in milliseconds, covering the whole request.
 */
package io.voodoo.adn.xenoss.internal.utils

import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder

internal fun HttpRequestBuilder.requestTimeoutMillis(millis: Long) {
    timeout {
        requestTimeoutMillis = millis
    }
}
