/*
 * Wraps an interstitial MraidBase as an end card that reports load failures, clicks and closes to
 * listeners set after construction. The lambdas passed to MraidBase read the listener fields when
 * they run, so a late setter still gets later events. Loading, showing, the view and destruction
 * pass straight through.
 */
package io.voodoo.adn.xenoss.internal.mraid

import android.content.Context
import android.widget.FrameLayout
import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.xenoss.internal.mraid.model.MraidPlacementType

internal class WebEndCard(context: Context): Destroyable {

    /**
     * Null until its setter runs, and an event arriving before then is dropped by the safe call.
     */
    private var errorListener: ((String?) -> Unit)? = null
    private var clickListener: (() -> Unit)? = null
    private var closeListener: (() -> Unit)? = null

    private val mraidAd: MraidBase = MraidBase(
        context = context,
        placementType = MraidPlacementType.Interstitial,
        onLoaded = {},
        onLoadFailed = { error -> errorListener?.invoke(error) },
        onClick = { clickListener?.invoke() },
        onClose = { closeListener?.invoke() },
    ).also {
        // External URL redirection is turned off in MraidBase for this end card.
        it.setExternalUrlRedirectionEnabled(false)
    }

    fun setErrorListener(listener: (String?) -> Unit) { errorListener = listener }
    fun setClickListener(listener: () -> Unit) { clickListener = listener }
    fun setCloseListener(listener: () -> Unit) { closeListener = listener }

    fun view(): FrameLayout = mraidAd.adView()

    suspend fun load(content: String) { mraidAd.load(content) }

    fun show() { mraidAd.show() }

    override fun destroy() { mraidAd.destroy() }
}
