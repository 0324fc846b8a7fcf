/*
 * Bundles a background color with privacy and close button renderers, each defaulting to the
 * shared constants and default renderers.
 */
package io.voodoo.adn.xenoss.internal.ui

import io.voodoo.adn.xenoss.internal.vast.render.DefaultPrivacyButton

class AdWebRenderer(
    val backgroundColor: Int = DEFAULT_BACKGROUND_COLOR.toInt(),
    val privacyButton: IconButtonRender = DefaultPrivacyButton(),
    val closeButton: CountdownButtonRender = DefaultCloseButton(),
)
