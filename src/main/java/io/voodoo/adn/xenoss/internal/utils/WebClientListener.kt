package io.voodoo.adn.xenoss.internal.utils

/**
 * What a web view client reports about the page it serves.
 */
internal interface WebClientListener {
    fun onLoadStarted()

    fun onLoadSuccess()

    fun onLoadError(error: String?)

    /**
     * Returns true when the URL was handled and the web view must not load it.
     */
    fun shouldOverrideUrlLoading(url: String): Boolean
}
