/*
 * Hosts an MRAID ad creative inside a FrameLayout and keeps the creative's view of its state in
 * step with the native side. load picks URL or HTML loading with isHttpUrl, puts a fresh
 * MraidWebView into the container, the metrics tracker and the bridge, and then handles the
 * bridge's load result. On success it sends capabilities, placement type, viewability, screen
 * metrics and the Default state, starts collectors for JS commands and (inline only) visibility
 * and metrics, and sends ready last. JS commands then drive a small state machine over
 * mraidViewState (Loading, Default, Resized, Expanded, Hidden). The host calls show after load to
 * reveal the container, and destroy to stop collectors and release the tracker, web view and
 * bridge.
 */
package io.voodoo.adn.xenoss.internal.mraid

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout

import androidx.core.view.ViewCompat

import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.xenoss.internal.mraid.model.MraidPlacementType
import io.voodoo.adn.xenoss.internal.mraid.model.MraidPlacementType.Interstitial
import io.voodoo.adn.xenoss.internal.mraid.model.MraidViewState
import io.voodoo.adn.xenoss.internal.mraid.model.MraidViewState.Default
import io.voodoo.adn.xenoss.internal.mraid.model.MraidViewState.Expanded
import io.voodoo.adn.xenoss.internal.mraid.model.MraidViewState.Hidden
import io.voodoo.adn.xenoss.internal.mraid.model.MraidViewState.Loading
import io.voodoo.adn.xenoss.internal.mraid.model.MraidViewState.Resized
import io.voodoo.adn.xenoss.internal.mraid.utils.MraidJsCommand
import io.voodoo.adn.xenoss.internal.mraid.utils.MraidJsCommand.Close
import io.voodoo.adn.xenoss.internal.mraid.utils.MraidJsCommand.Expand
import io.voodoo.adn.xenoss.internal.mraid.utils.MraidJsCommand.Open
import io.voodoo.adn.xenoss.internal.mraid.utils.MraidJsCommand.PlayVideo
import io.voodoo.adn.xenoss.internal.mraid.utils.MraidJsCommand.Resize
import io.voodoo.adn.xenoss.internal.mraid.utils.MraidJsCommand.SetOrientationProperties
import io.voodoo.adn.xenoss.internal.mraid.utils.MraidViewVisualMetricsTracker
import io.voodoo.adn.xenoss.internal.mraid.utils.MraidWebView
import io.voodoo.adn.xenoss.internal.utils.ExternalLinkHandler
import io.voodoo.adn.xenoss.internal.utils.isExternalUrl
import io.voodoo.adn.xenoss.internal.utils.isHttpUrl
import io.voodoo.adn.xenoss.internal.utils.Result

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal open class MraidBase(
    private val context: Context,
    private val placementType: MraidPlacementType,
    private val onLoaded: () -> Unit,
    private val onLoadFailed: (error: String) -> Unit,
    private val onClick: () -> Unit,
    private val onClose: () -> Unit,
) : Destroyable {
    /**
     * Main dispatcher, so collectors run on the UI thread and can touch views; destroy cancels the
     * whole scope, and each successful load cancels only its children.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * The same container is returned by adView for the object's lifetime; reloads swap only the
     * web view inside it.
     */
    private val adViewContainer = FrameLayout(context)
    private var mraidWebView: MraidWebView? = null

    /**
     * Null means no result has been handled yet for the current web view; attachView resets it,
     * and show treats null like success, so the container is made visible.
     */
    private var loadResult: Result<Unit, String>? = null

    private val visualMetricsTracker = MraidViewVisualMetricsTracker(context)

    private val externalLinkHandler: ExternalLinkHandler = ExternalLinkHandler(context)

    private val mraidBridge: MraidBridge = mraidBridge()

    /**
     * Starts as Loading, becomes Default after a successful load, and the close, expand and resize
     * handlers branch on it.
     */
    private var mraidViewState: MraidViewState = MraidViewState.Loading

    /**
     * Only gates opening the link; onClick is still reported when this is false.
     */
    private var externalUrlRedirectionEnabled = true

    /**
     * For example, a value that isHttpUrl accepts is loaded as a URL, and any other string is
     * loaded as HTML markup.
     */
    suspend fun load(content: String) {

        if (content.isHttpUrl()) {
            loadUrlContent(content)
            return
        }

        loadHtmlContent(content)
    }

    private suspend fun loadHtmlContent(html: String) {
        attachView()

        handleLoadResult(mraidBridge.loadHtmlContent(html))
    }


    private suspend fun loadUrlContent(url: String) {
        attachView()

        handleLoadResult(mraidBridge.loadUrlContent(url))
    }

    fun show() {
        setAdViewVisibility(loadResult !is Result.Failure)
    }

    fun adView(): FrameLayout {
        return adViewContainer
    }

    fun setExternalUrlRedirectionEnabled(enabled: Boolean) {
        externalUrlRedirectionEnabled = enabled
    }

    /**
     * Runs before the bridge loads content, so the tracker and bridge already hold the new web
     * view and the reset loadResult lets this load's result be handled.
     */
    private fun attachView() {

        val webView = MraidWebView(context).apply {
            id = ViewCompat.generateViewId()
        }

        adViewContainer.removeAllViews()
        adViewContainer.addView(webView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))

        visualMetricsTracker.attachView(webView)
        mraidBridge.attachView(webView)

        webView.visibility = View.VISIBLE
        mraidWebView = webView
        mraidViewState = MraidViewState.Loading
        loadResult = null
    }

    /**
     * The parameter shadows the field, so this.loadResult is the stored result and loadResult is
     * the incoming one.
     */
    private fun handleLoadResult(loadResult: Result<Unit, String>) {
        // Only the first load result after attaching a view is handled.
        if (this.loadResult != null) return

        this.loadResult = loadResult
        when (loadResult) {
            is Result.Failure -> {
                // Hiding here means a later show call keeps the ad invisible, because loadResult
                // is now a Failure.
                setAdViewVisibility(false)
                onLoadFailed(loadResult.value)
            }
            else -> {
                startMraidBridge()
                onLoaded()
            }
        }
    }

    /**
     * The creative gets its capabilities (all false), placement, viewability, metrics and Default
     * state before sendMraidReady, so that state is in place when ready fires.
     */
    private fun startMraidBridge() {
        mraidBridge.sendMraidSupports(
            supportsSms = false,
            supportsTel = false,
            supportsCalendar = false,
            supportsStorePicture = false,
            supportsInlineVideo = false,
        )
        mraidBridge.sendMraidPlacementType(placementType)
        // Viewable is assumed at start; for inline ads the visibility collector can update it
        // later.
        mraidBridge.sendMraidIsViewable(true)

        mraidBridge.sendMraidScreenMetrics(visualMetricsTracker.screenMetrics())

        setMraidViewState(MraidViewState.Default)

        // A reload stops the previous load's collectors, so each command is handled once.
        scope.coroutineContext.cancelChildren()
        startListeningToMraidJsCommands()
        startListeningToVisualMetricsChanges()

        mraidBridge.sendMraidReady()
    }

    private fun setAdViewVisibility(isVisible: Boolean) {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        val visibility = if (isVisible) View.VISIBLE else View.INVISIBLE

        adViewContainer.visibility = visibility
        mraidWebView?.visibility = visibility
    }

    private fun startListeningToVisualMetricsChanges() {
        // Interstitial ads get no visibility or metrics updates, so the values sent in
        // startMraidBridge stay the only ones.
        if (placementType === MraidPlacementType.Interstitial) return

        visualMetricsTracker
            .visibilityEvent
            .onEach { mraidBridge.sendMraidIsViewable(it) }
            .launchIn(scope)

        visualMetricsTracker
            .screenMetricsEvent
            .onEach { mraidBridge.sendMraidScreenMetrics(it.value) }
            .launchIn(scope)
    }

    private fun startListeningToMraidJsCommands() {
        mraidBridge
            .mraidJsCommands
            .onEach { jsCommand ->
                when (visualMetricsTracker.isVisible()) {
                    true -> when (jsCommand) {
                        Close -> handleMraidJsCommandClose()
                        is Expand -> handleMraidJsCommandExpand(jsCommand)
                        is Open -> handleMraidJsCommandOpen(jsCommand)
                        is Resize -> handleMraidJsCommandResize(jsCommand)
                        is SetOrientationProperties -> handleMraidJsCommandOrientation(jsCommand)
                        is PlayVideo -> handlePlayVideo(jsCommand)
                    }
                    false -> fireMraidJsCommandError(jsCommand, "Can't open links when mraid container is not visible to the user")
                }
            }
            .launchIn(scope)
    }

    /**
     * URIs that isExternalUrl rejects are dropped with no error sent back to the creative.
     */
    private fun handleMraidJsCommandOpen(open: Open) {
        val uri = open.uri
        if (uri.isExternalUrl()) {
            if (externalUrlRedirectionEnabled) externalLinkHandler.open(uri)
            onClick()
        }
    }

    /**
     * Close from Loading or Hidden does nothing, from Resized or Expanded goes back to Default,
     * and only from Default hides the ad and calls onClose.
     */
    private fun handleMraidJsCommandClose() {

        if (mraidWebView === null) return

        if (mraidViewState === Loading || mraidViewState === Hidden) return

        if (mraidViewState === Resized || mraidViewState === Expanded) {
            // Closing a resized or expanded ad returns it to the default state.
            setMraidViewState(Default)
            return
        }

        if (mraidViewState === Default) {
            setMraidViewState(Hidden)
            onClose()
        }

    }

    /**
     * Expand is reported as an error only when the web view is gone; an interstitial placement, or
     * a state other than Default or Resized, is ignored silently. Only the state changes; no
     * layout change is made here.
     */
    private fun handleMraidJsCommandExpand(expand: Expand) {
        if (mraidWebView === null) {
            fireMraidJsCommandError(expand, "Unable to expand after the WebView is destroyed")
            return
        }

        if (placementType === Interstitial) {
            return
        }

        if (mraidViewState !== Default && mraidViewState !== Resized) {
            return
        }



        setMraidViewState(Expanded)
    }

    /**
     * Resize succeeds from Default or Resized on inline ads; Loading and Hidden are ignored
     * silently, while Expanded or an interstitial placement send an error.
     */
    private fun handleMraidJsCommandResize(resize: Resize) {

        if (mraidWebView === null) {
            fireMraidJsCommandError(resize, "Unable to resize after the WebView is destroyed")
            return
        }

        if (mraidViewState === Loading || mraidViewState === Hidden)
            return

        if (mraidViewState === Expanded) {
            fireMraidJsCommandError(resize, "Not allowed to resize from an already expanded ad")
            return
        }

        if (placementType === Interstitial) {
            fireMraidJsCommandError(resize, "Not allowed to resize from an interstitial ad")
            return
        }

        setMraidViewState(Resized)
    }

    private fun handleMraidJsCommandOrientation(setOrientationProperties: SetOrientationProperties) {
        fireMraidJsCommandError(setOrientationProperties, "Not Implemented yet")
    }

    private fun handlePlayVideo(playVideo: PlayVideo) {
        fireMraidJsCommandError(playVideo, "Not Implemented yet")
    }

    private fun fireMraidJsCommandError(command: MraidJsCommand, msg: String) {
        mraidBridge.sendMraidError(command, msg)
    }

    /**
     * Every state change goes through here, so the local state and the state reported to the
     * creative stay the same.
     */
    private fun setMraidViewState(state: MraidViewState) {
        mraidViewState = state
        mraidBridge.sendMraidViewState(state)
    }

    /**
     * The scope is cancelled first, so no collector runs against the tracker, web view or bridge
     * while they are torn down; afterwards a null mraidWebView makes close a no-op and expand or
     * resize send errors.
     */
    override fun destroy() {
        scope.cancel()

        visualMetricsTracker.destroy()

        mraidWebView?.destroy()
        mraidWebView = null

        mraidBridge.destroy()
    }
}
