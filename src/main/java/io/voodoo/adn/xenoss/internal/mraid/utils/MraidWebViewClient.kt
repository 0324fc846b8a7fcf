package io.voodoo.adn.xenoss.internal.mraid.utils

import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewAssetLoader
import androidx.webkit.WebViewClientCompat
import io.voodoo.adn.xenoss.internal.utils.WebClientListener
import io.voodoo.adn.xenoss.internal.utils.errorDesc

/**
 * Reports the page's load to [listener], hands it every navigation (the ad's mraid: calls), and
 * answers requests under DEFAULT_BASE_URL, such as mraid.js, from the SDK's assets.
 */
internal class MraidWebViewClient(
    context: Context,
    private val listener: WebClientListener,
) : WebViewClientCompat() {

    private val assetLoader = WebViewAssetLoader.Builder()
        .addPathHandler("/", WebViewAssetLoader.AssetsPathHandler(context))
        .build()

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) = listener.onLoadStarted()

    override fun onPageFinished(view: WebView, url: String?) = listener.onLoadSuccess()

    /**
     * Only errors of the page itself fail the load, not those of its resources.
     */
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceErrorCompat) {
        if (request.isForMainFrame) listener.onLoadError(error.errorDesc())
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
        listener.shouldOverrideUrlLoading(url)

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
        assetLoader.shouldInterceptRequest(request.url)
}
