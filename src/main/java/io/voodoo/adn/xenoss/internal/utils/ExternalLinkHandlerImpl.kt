/*
 * Opens links in Custom Tabs on the held context, and a string that fails to parse yields false
 * without a launch attempt.
 */
package io.voodoo.adn.xenoss.internal.utils

import android.content.Context
import android.net.Uri

internal class ExternalLinkHandlerImpl(
    private val context: Context,
) : ExternalLinkHandler {

    override fun open(
        url: String,
    ): Boolean {
        return url.toUri()?.let(::open) ?: false
    }

    override fun open(
        uri: Uri,
    ): Boolean {
        return context.tryStartCustomTabs(uri = uri)
    }
}
