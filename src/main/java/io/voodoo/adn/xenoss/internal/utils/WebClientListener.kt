package io.voodoo.adn.xenoss.internal.utils

import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewFeature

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

/**
 * Returns "Unknown error" when the description feature is unsupported or reading it throws.
 */
internal fun WebResourceErrorCompat.errorDesc(): String {
    // call description() only if supported
    try {
        return if (WebViewFeature.isFeatureSupported(WebViewFeature.WEB_RESOURCE_ERROR_GET_DESCRIPTION)) {
            description.toString()
        } else {
            "Unknown error"
        }
    } catch (t: Throwable) {
        // do nothing
    }
    return "Unknown error"
}
