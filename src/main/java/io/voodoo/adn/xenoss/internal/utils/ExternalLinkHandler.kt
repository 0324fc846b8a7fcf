package io.voodoo.adn.xenoss.internal.utils

import android.net.Uri

/**
 * Callers learn the outcome from the Boolean result rather than from exceptions.
 */
interface ExternalLinkHandler {
    fun open(
        uri: Uri,
    ): Boolean

    fun open(
        url: String,
    ): Boolean
}
