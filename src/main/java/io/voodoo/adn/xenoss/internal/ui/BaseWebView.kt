package io.voodoo.adn.xenoss.internal.ui

import android.content.Context
import android.webkit.WebView

const val DEFAULT_BASE_URL = "https://appassets.androidplatform.net"

/**
 * The WebView that MRAID and static ads render in; markup is loaded under [DEFAULT_BASE_URL], so
 * relative paths such as mraid.js resolve there.
 */
internal open class BaseWebView(context: Context) : WebView(context) {

    fun loadDataWithDefaultBaseUrl(html: String) =
        loadDataWithBaseURL(DEFAULT_BASE_URL, html, "text/html", "UTF-8", null)

    fun enableJavaScript() {
        settings.javaScriptEnabled = true
    }

    fun setZoomEnabled(enabled: Boolean) {
        settings.setSupportZoom(enabled)
        settings.builtInZoomControls = enabled
    }
}
