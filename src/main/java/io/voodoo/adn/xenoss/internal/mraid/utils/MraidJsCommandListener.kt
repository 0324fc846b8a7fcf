package io.voodoo.adn.xenoss.internal.mraid.utils

internal interface MraidJsCommandListener {
    /**
     * Handles an MRAID command URL coming from the ad's JS.
     */
    fun handleMraidUrlLoading(url: String): Boolean
}
