/*
 * Shows a static ad's web view in its own activity and turns what happens there into StaticAdEvent
 * callbacks. showAd parks the view, options and callback in companion fields and starts the
 * activity, and onCreate takes them exactly once. The view is placed through setWebAdContent,
 * whose close button reports Dismiss. Click-through and error flows are collected on a main-thread
 * scope until onDestroy cancels it.
 */
package io.voodoo.adn.xenoss.internal.staticad

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import io.voodoo.adn.xenoss.internal.AdWebViewOptions
import io.voodoo.adn.xenoss.internal.ui.CountdownButton
import io.voodoo.adn.xenoss.internal.ui.detachFromParent
import io.voodoo.adn.xenoss.internal.ui.setWebAdContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Shows a loaded static ad's web view full screen until its close button closes it, reporting the
 * impression, click-throughs, an unrecoverable error and the dismiss.
 */
internal class StaticAdActivity : AppCompatActivity() {

    companion object {

        /**
         * The ad is handed over through these fields rather than the Intent, and taken by the
         * activity it starts.
         */
        private var pendingWebView: StaticWebView? = null
        private var pendingOptions: AdWebViewOptions? = null
        /**
         * Holding the view and callback here keeps them alive until an activity takes them.
         */
        private var pendingOnEvent: ((StaticAdEvent) -> Unit)? = null

        fun showAd(
            staticWebView: StaticWebView,
            context: Context,
            options: AdWebViewOptions,
            onEvent: (StaticAdEvent) -> Unit,
        ) {
            pendingWebView = staticWebView
            pendingOptions = options
            pendingOnEvent = onEvent
            context.startActivity(Intent(context, StaticAdActivity::class.java))
        }
    }

    private val scope = CoroutineScope(Dispatchers.Main)
    private var webView: StaticWebView? = null
    private var closeButton: CountdownButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = pendingWebView
        val options = pendingOptions
        val onEvent = pendingOnEvent
        // Cleared before the check, so one handoff serves one activity; a recreated activity finds
        // nulls and finishes.
        pendingWebView = null
        pendingOptions = null
        pendingOnEvent = null
        if (webView == null || options == null || onEvent == null) {
            finish()
            return
        }
        this.webView = webView
        webView.visibility = View.VISIBLE
        closeButton = setWebAdContent(webView, options) {
            onEvent(StaticAdEvent.Dismiss)
            finish()
        }
        // Collected on Dispatchers.Main, so onEvent always runs on the main thread.
        webView.clickthroughEvent.onEach { onEvent(StaticAdEvent.ClickThrough) }.launchIn(scope)
        // filter skips the StateFlow's initial false; since a StateFlow only emits changes, Error
        // is reported at most once, or at once if the error came before showing.
        webView.hasUnrecoverableError.filter { it }.onEach { onEvent(StaticAdEvent.Error) }.launchIn(scope)
        // Reported right after the content is set, before any layout or drawing.
        onEvent(StaticAdEvent.Impression)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops event forwarding, so no callback reaches the caller after destroy.
        scope.cancel()
        closeButton?.destroy()
        // Only detached, not destroyed; the web view outlives this activity.
        webView?.detachFromParent()
    }
}
