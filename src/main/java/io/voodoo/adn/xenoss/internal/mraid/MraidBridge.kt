package io.voodoo.adn.xenoss.internal.mraid

import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.xenoss.internal.mraid.model.MraidPlacementType
import io.voodoo.adn.xenoss.internal.mraid.model.MraidViewState
import io.voodoo.adn.xenoss.internal.mraid.utils.MraidJsCommand
import io.voodoo.adn.xenoss.internal.mraid.utils.MraidScreenMetrics
import io.voodoo.adn.xenoss.internal.mraid.utils.MraidWebView
import io.voodoo.adn.xenoss.internal.utils.Result
import kotlinx.coroutines.flow.Flow

/**
 * The link between the SDK and the ad's mraid.js in one web view: loads the content, sends the
 * ad its environment and state, and publishes the ad's calls as [mraidJsCommands].
 */
internal interface MraidBridge : Destroyable {

    val mraidJsCommands: Flow<MraidJsCommand>

    fun attachView(webView: MraidWebView)

    suspend fun loadHtmlContent(html: String): Result<Unit, String>

    suspend fun loadUrlContent(url: String): Result<Unit, String>

    fun sendMraidSupports(
        supportsSms: Boolean,
        supportsTel: Boolean,
        supportsCalendar: Boolean,
        supportsStorePicture: Boolean,
        supportsInlineVideo: Boolean,
    )

    fun sendMraidPlacementType(placementType: MraidPlacementType)

    fun sendMraidIsViewable(isViewable: Boolean)

    fun sendMraidScreenMetrics(metrics: MraidScreenMetrics)

    fun sendMraidViewState(state: MraidViewState)

    fun sendMraidReady()

    fun sendMraidError(command: MraidJsCommand, msg: String)
}

/**
 * Each call builds a new MraidBridgeImpl; nothing is shared between callers.
 */
internal fun mraidBridge(): MraidBridge = MraidBridgeImpl()
