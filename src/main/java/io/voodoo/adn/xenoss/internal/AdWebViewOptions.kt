package io.voodoo.adn.xenoss.internal

import io.voodoo.adn.xenoss.internal.ui.AdWebRenderer

/**
 * Every field has a default, so options can be built empty.
 */
class AdWebViewOptions(
    val closeDelaySeconds: Int = 5,
    val privacyUrl: String? = null,
    val render: AdWebRenderer = AdWebRenderer()
)
