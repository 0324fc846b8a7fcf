package io.voodoo.adn.xenoss.internal.staticad

import android.util.Log
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewClientCompat
import io.voodoo.adn.xenoss.internal.utils.ExternalLinkHandler
import io.voodoo.adn.xenoss.internal.utils.errorDesc
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Client of a static ad's web view: tracks its load and unrecoverable errors (the page's own load
 * failing, or the renderer gone), and opens every link the page navigates to outside, as a
 * click-through.
 */
internal class WebViewClientImpl(private val scope: CoroutineScope) : WebViewClientCompat() {

    private val loaded = MutableStateFlow(false)

    private val _hasUnrecoverableError = MutableStateFlow(false)
    val hasUnrecoverableError: StateFlow<Boolean> = _hasUnrecoverableError

    private val _clickthroughEvent = MutableSharedFlow<Unit>()
    val clickthroughEvent: SharedFlow<Unit> = _clickthroughEvent

    fun isLoaded(): StateFlow<Boolean> = loaded

    /**
     * A page whose load failed does not count as loaded, though the WebView still finishes it.
     */
    override fun onPageFinished(view: WebView, url: String?) {
        if (!_hasUnrecoverableError.value) loaded.value = true
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceErrorCompat) {
        if (!request.isForMainFrame) return
        Log.d(TAG, "Page failed: ${error.errorDesc()}")
        _hasUnrecoverableError.value = true
    }

    /**
     * Returns true, so the app survives the renderer's end; this web view can't be used again.
     */
    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        Log.d(TAG, "Renderer gone")
        _hasUnrecoverableError.value = true
        return true
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        ExternalLinkHandler(view.context).open(url)
        scope.launch { _clickthroughEvent.emit(Unit) }
        return true
    }

    private companion object {
        const val TAG = "WebViewClientImpl"
    }
}
