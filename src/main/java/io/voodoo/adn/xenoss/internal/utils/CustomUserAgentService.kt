/*
 * Supplies a fixed user agent string, returned unchanged on every invocation.
 */
package io.voodoo.adn.xenoss.internal.utils

internal class CustomUserAgentService(
    private val userAgent: String,
) : UserAgentService {
    override operator fun invoke(): String = userAgent
}
