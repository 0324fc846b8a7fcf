/*
 * Bundles show options per ad kind; FullscreenAdImpl.show passes on only the set matching the
 * created ad.
 */
package io.voodoo.adn.xenoss

import io.voodoo.adn.xenoss.internal.AdWebViewOptions
import io.voodoo.adn.xenoss.internal.VastOptions

class FullscreenAdOptions(
    val vastOptions: VastOptions = VastOptions(),
    val mraidOptions: AdWebViewOptions = AdWebViewOptions(),
    val staticOptions: AdWebViewOptions = AdWebViewOptions(),
)
