/*
 * A transparent WebView with JavaScript on and zoom off that loads markup or a URL and suspends
 * until its client reports how the load ended. The client callbacks share one state flow: a start
 * clears it, an error stores a failure, and a success is stored unless a failure is already there.
 * URL navigation is passed to the registered command listener.
 */
package io.voodoo.adn.xenoss.internal.mraid.utils

import android.content.Context
import android.graphics.Color
import android.webkit.WebView
import io.voodoo.adn.xenoss.internal.ui.BaseWebView
import io.voodoo.adn.xenoss.internal.utils.Result
import io.voodoo.adn.xenoss.internal.utils.WebClientListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

internal class MraidWebView(context: Context) :
    BaseWebView(context), WebClientListener {

    private var mraidJsCommandListener: MraidJsCommandListener? = null
    private val mraidWebClient: MraidWebViewClient = MraidWebViewClient(context, this)
    /**
     * Null means no outcome yet, so observeLoadResult keeps waiting.
     */
    private val loadResult = MutableStateFlow<Result<Unit, String>?>(null)

    init {
        WebView.setWebContentsDebuggingEnabled(false)
        enableJavaScript()
        setZoomEnabled(false)
        webViewClient = mraidWebClient
        setBackgroundColor(Color.TRANSPARENT)
    }

    fun setMraidJsCommandListener(listener: MraidJsCommandListener) {
        this.mraidJsCommandListener = listener
    }

    override fun onLoadStarted() {
        loadResult.value = null
    }

    override fun onLoadSuccess() {
        // A success reported after an error must not hide that error.
        if (loadResult.value is Result.Failure) return
        loadResult.value = Result.Success(Unit)
    }

    override fun onLoadError(error: String?) {
        loadResult.value = Result.Failure("WebviewError: $error")
    }

    override fun shouldOverrideUrlLoading(url: String): Boolean {
        // With no listener set, the answer is false.
        return mraidJsCommandListener?.handleMraidUrlLoading(url) ?: false
    }

    suspend fun loadContentHtml(html: String): Result<Unit, String> =
        withContext(Dispatchers.Main) {
            // Loading runs on the main thread, and the call suspends until the first non-null
            // outcome arrives.
            loadDataWithDefaultBaseUrl(html)
            observeLoadResult()
        }

    suspend fun loadContentUrl(url: String): Result<Unit, String> =
        withContext(Dispatchers.Main) {
            loadUrl(url)
            observeLoadResult()
        }

    private suspend fun observeLoadResult(): Result<Unit, String> =
        loadResult.filterNotNull().first()
}
