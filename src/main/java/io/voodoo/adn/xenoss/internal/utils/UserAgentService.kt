/*
 * Supplies one process-wide user-agent source, created lazily on the first UserAgentService()
 * call.
 */
package io.voodoo.adn.xenoss.internal.utils

internal interface UserAgentService {
    operator fun invoke(): String
}

private var customUserAgent: CustomUserAgentService? = null

/**
 * Uses the custom agent only if setCustomUserAgent ran before that first call, and otherwise one
 * built from the application context.
 */
private val instance: UserAgentService by lazy {
    customUserAgent ?: WebBrowserUserAgentService(applicationContext())
}

internal fun UserAgentService(): UserAgentService = instance

/**
 * Has no effect once the lazy instance exists.
 */
internal fun setCustomUserAgent(userAgent: String) {
    customUserAgent = CustomUserAgentService(userAgent)
}
