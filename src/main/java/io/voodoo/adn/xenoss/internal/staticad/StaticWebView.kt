/*
 * Shows HTML in a WebView with JavaScript and DOM storage enabled, file and content access turned
 * off, and the view hidden at first. A Main-dispatcher scope is shared with WebViewClientImpl,
 * whose error and clickthrough flows this class exposes. loadHtml loads the markup, then suspends
 * until the client reports a load or an unrecoverable error.
 */
package io.voodoo.adn.xenoss.internal.staticad

import android.content.Context
import android.graphics.Color
import android.view.View
import io.voodoo.adn.xenoss.internal.ui.BaseWebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first

internal class StaticWebView(context: Context) : BaseWebView(context) {

    private val scope: CoroutineScope

    private val webViewClientImpl: WebViewClientImpl

    val hasUnrecoverableError: StateFlow<Boolean>
    val clickthroughEvent: SharedFlow<Unit>

    init {
        scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false
        settings.apply {
            setSupportZoom(false)
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = false
            allowContentAccess = false
        }
        setBackgroundColor(Color.TRANSPARENT)
        visibility = View.GONE // initially hidden
        // The client runs in this scope, so cancelling it in destroy also stops the client's
        // coroutines.
        scope = CoroutineScope(Dispatchers.Main)
        webViewClientImpl = WebViewClientImpl(scope)
        webViewClient = webViewClientImpl
        hasUnrecoverableError = webViewClientImpl.hasUnrecoverableError
        clickthroughEvent = webViewClientImpl.clickthroughEvent
    }

    /**
     * Destroys the WebView and cancels the coroutine scope shared with the web view client.
     */
    override fun destroy() {
        super.destroy()
        scope.cancel()
    }

    /**
     * Load the given HTML into the WebView.
     * Returns when the rendering of the ad is done. Returns true on success, false on failure.
     */
    suspend fun loadHtml(html: String): Boolean =
        withContext(Dispatchers.Main) {
            loadDataWithDefaultBaseUrl(html)
            // Each emission from either flow makes a (loaded, failure) pair, and the first pair
            // with a true value ends the wait. For example, (false, true) returns false and (true,
            // true) returns true. If neither value becomes true, the call stays suspended until it
            // is cancelled.
            webViewClientImpl.isLoaded()
                .combine(webViewClientImpl.hasUnrecoverableError) { loaded, failure -> loaded to failure }
                .first { (loaded, failure) -> loaded || failure }.first
        }
}
