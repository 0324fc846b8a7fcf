package io.voodoo.adn.xenoss.internal.mraid

import android.app.Activity
import android.widget.FrameLayout
import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.xenoss.internal.mraid.model.MraidPlacementType

/**
 * Interstitial wrapper around MraidBase; destroy() releases the underlying ad.
 */
internal class MraidInterstitial(
    activity: Activity,
    onLoaded: () -> Unit,
    onLoadFailed: (errorMessage: String?) -> Unit,
    private val onShown: () -> Unit,
    onClick: () -> Unit,
    private val onClose: () -> Unit,
) : Destroyable {

    private val mraidAd: MraidBase = MraidBase(
        context = activity,
        placementType = MraidPlacementType.Interstitial,
        onLoaded = onLoaded,
        onLoadFailed = onLoadFailed,
        onClick = onClick,
        onClose = { onClose(); onClosedByAd?.invoke() },
    )

    /**
     * Set by the activity showing the ad, so a close from the ad also ends it.
     */
    var onClosedByAd: (() -> Unit)? = null

    suspend fun load(content: String) { mraidAd.load(content) }

    fun show() = mraidAd.show()

    /**
     * Invokes the onClose that MraidBase's close also invokes, so a forced close reports like a
     * normal one.
     */
    fun onForceClose() = onClose()

    fun onViewShown() = onShown()

    fun view(): FrameLayout = mraidAd.adView()

    override fun destroy() = mraidAd.destroy()
}
