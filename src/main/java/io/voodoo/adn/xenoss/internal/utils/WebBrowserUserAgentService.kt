package io.voodoo.adn.xenoss.internal.utils

import android.content.Context
import android.webkit.WebSettings

/**
 * The user agent of the device's web browser (WebView).
 */
internal class WebBrowserUserAgentService(
    private val context: Context,
) : UserAgentService {
    override operator fun invoke(): String = WebSettings.getDefaultUserAgent(context)
}
