/*
 * Stand-in for the WebView renderer, which Robolectric lacks: its WebView renders nothing and
 * reports no page load. This shadow reports each load to the WebViewClient as started and
 * finished, as a renderer would (after a main-frame error while [ShadowRendererWebView.loadError]
 * is set), keeps the scripts the app evaluates in the page, and can end the renderer. No script
 * runs, so the ad's own calls are sent by hand as the mraid: URLs that mraid.js would navigate to.
 * Enable with @Config(shadows = [ShadowRendererWebView::class]).
 */
package io.voodoo.adn.stubs

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.RenderProcessGoneDetail
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView

@Implements(WebView::class)
class ShadowRendererWebView : ShadowWebView() {

    @field:RealObject
    private lateinit var webView: WebView

    /** The scripts evaluated in the page, in order. */
    val evaluatedScripts = mutableListOf<String>()

    @Implementation
    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>?) {
        super.loadUrl(url, additionalHttpHeaders)
        reportLoad(url)
    }

    @Implementation
    override fun loadDataWithBaseURL(
        baseUrl: String?,
        data: String?,
        mimeType: String?,
        encoding: String?,
        historyUrl: String?,
    ) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        reportLoad(baseUrl ?: "about:blank")
    }

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, callback)
        evaluatedScripts += script
    }

    /** The renderer process ends, as on a crash. */
    fun crashRenderer() {
        webViewClient?.onRenderProcessGone(webView, object : RenderProcessGoneDetail() {
            override fun didCrash() = true
            override fun rendererPriorityAtExit() = WebView.RENDERER_PRIORITY_WAIVED
        })
    }

    /** Reported later on the main thread, as a renderer reports asynchronously. */
    private fun reportLoad(url: String) {
        val error = loadError
        Handler(Looper.getMainLooper()).post {
            val client = webViewClient ?: return@post
            client.onPageStarted(webView, url, null)
            if (error != null) {
                client.onReceivedError(webView, Request(url), object : WebResourceError() {
                    override fun getErrorCode() = WebViewClient.ERROR_CONNECT
                    override fun getDescription() = error
                })
            }
            client.onPageFinished(webView, url)
        }
    }

    /** A main-frame GET of [url]. */
    class Request(private val url: String) : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    companion object {
        /** While set, every load reports this main-frame error before it finishes. */
        @JvmStatic
        var loadError: String? = null
    }
}
