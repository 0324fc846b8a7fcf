/*
 * Holds display settings for a web ad: a close delay in seconds, an optional privacy URL and a
 * renderer.
 */
package io.voodoo.adn.xenoss.internal

import io.voodoo.adn.xenoss.DEFAULT_CLOSE_DELAY_SECONDS
import io.voodoo.adn.xenoss.internal.ui.AdWebRenderer

class AdWebViewOptions(
    val closeDelaySeconds: Int = DEFAULT_CLOSE_DELAY_SECONDS,
    val privacyUrl: String? = null,
    val render: AdWebRenderer = AdWebRenderer()
)
