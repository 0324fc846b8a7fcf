/*
 * Relays MRAID between native code and the ad's JavaScript in both directions. Each outbound call
 * becomes a window.mraidbridge.<function>(args) statement evaluated in the attached web view.
 * Inbound mraid: navigations are parsed into MraidJsCommand values and emitted on mraidJsCommands.
 * attachView must come first: before it or after destroy, loads return Failure(NO_WEB_VIEW) and
 * every send does nothing.
 */
package io.voodoo.adn.xenoss.internal.mraid

import android.graphics.Rect
import io.voodoo.adn.xenoss.internal.mraid.model.MraidPlacementType
import io.voodoo.adn.xenoss.internal.mraid.model.MraidViewState
import io.voodoo.adn.xenoss.internal.mraid.utils.MraidJsCommand
import io.voodoo.adn.xenoss.internal.mraid.utils.MraidJsCommandListener
import io.voodoo.adn.xenoss.internal.mraid.utils.MraidScreenMetrics
import io.voodoo.adn.xenoss.internal.mraid.utils.MraidWebView
import io.voodoo.adn.xenoss.internal.utils.Result
import io.voodoo.adn.xenoss.internal.utils.isMraid
import io.voodoo.adn.xenoss.internal.utils.toUri
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * Talks to the window.mraidbridge object of src/main/assets/mraid.js; the ad's calls arrive as
 * mraid://command?params navigations.
 */
internal class MraidBridgeImpl : MraidBridge, MraidJsCommandListener {

    /**
     * Null until attachView and again after destroy; every load and send checks it rather than
     * failing.
     */
    private var webView: MraidWebView? = null

    /**
     * Commands sent while nobody collects are dropped.
     */
    private val _mraidJsCommands = MutableSharedFlow<MraidJsCommand>(extraBufferCapacity = 16)
    override val mraidJsCommands: SharedFlow<MraidJsCommand> = _mraidJsCommands

    override fun attachView(webView: MraidWebView) {
        this.webView = webView
        // Registering the bridge as listener is what routes the page's navigations to
        // handleMraidUrlLoading.
        webView.setMraidJsCommandListener(this)
    }

    /**
     * With no attached view this returns a Failure instead of throwing, and so does loadUrlContent
     * below.
     */
    override suspend fun loadHtmlContent(html: String): Result<Unit, String> =
        webView?.loadContentHtml(html) ?: Result.Failure(NO_WEB_VIEW)

    override suspend fun loadUrlContent(url: String): Result<Unit, String> =
        webView?.loadContentUrl(url) ?: Result.Failure(NO_WEB_VIEW)

    override fun sendMraidSupports(
        supportsSms: Boolean,
        supportsTel: Boolean,
        supportsCalendar: Boolean,
        supportsStorePicture: Boolean,
        supportsInlineVideo: Boolean,
    ) = callJs(
        "setSupports",
        JSONObject()
            .put("sms", supportsSms)
            .put("tel", supportsTel)
            .put("calendar", supportsCalendar)
            .put("storePicture", supportsStorePicture)
            .put("inlineVideo", supportsInlineVideo),
    )

    override fun sendMraidPlacementType(placementType: MraidPlacementType) =
        callJs("setPlacementType", placementType.value)

    override fun sendMraidIsViewable(isViewable: Boolean) = callJs("setIsViewable", isViewable)

    override fun sendMraidScreenMetrics(metrics: MraidScreenMetrics) = callJs(
        "setScreenMetrics",
        metrics.screenSize.toJson(),
        metrics.currentPosition.toJson(),
        metrics.defaultPosition.toJson(),
    )

    override fun sendMraidViewState(state: MraidViewState) = callJs("setState", state.value)

    override fun sendMraidReady() = callJs("notifyReady")

    override fun sendMraidError(command: MraidJsCommand, msg: String) =
        callJs("notifyError", msg, command.commandString)

    /**
     * Every mraid: URL is consumed; those that don't parse into a command are dropped.
     */
    override fun handleMraidUrlLoading(url: String): Boolean {
        // Returning false for unparseable or non-mraid URLs leaves those navigations to the web
        // view's normal handling.
        val uri = url.toUri() ?: return false
        if (!uri.isMraid()) return false
        // tryEmit never suspends, so when a slow collector leaves 16 commands waiting in the
        // buffer, the new command is lost.
        MraidJsCommand.from(uri)?.let { _mraidJsCommands.tryEmit(it) }
        return true
    }

    override fun destroy() {
        webView = null
    }

    private fun callJs(function: String, vararg args: Any) {
        // JSONArray quotes and escapes each argument, then the brackets are stripped: ("bad",
        // "close") becomes "bad","close", so notifyError runs as notifyError("bad","close"), and
        // no arguments give notifyReady().
        val jsArgs = JSONArray(args.toList()).toString().removeSurrounding("[", "]")
        // The evaluation result is ignored.
        webView?.evaluateJavascript("window.mraidbridge.$function($jsArgs);", null)
    }

    /**
     * The Rect's fields are sent as they are; MraidScreenMetrics fills them in dp.
     */
    private fun Rect.toJson() = JSONObject()
        .put("x", left)
        .put("y", top)
        .put("width", width())
        .put("height", height())

    private companion object {
        const val NO_WEB_VIEW = "No web view attached"
    }
}
