/*
 * Shows a fullscreen ad from markup through a VAST, MRAID or static implementation chosen by
 * creative type. load settles the type on a main-thread coroutine, creates the matching ad and
 * loads it with the timeout. show then hands that ad its part of the options, and destroy cancels
 * the scope and destroys the created ad.
 */
package io.voodoo.adn.xenoss

import android.app.Activity
import io.voodoo.adn.xenoss.internal.AdWebViewOptions
import io.voodoo.adn.xenoss.internal.MraidFullscreenAd
import io.voodoo.adn.xenoss.internal.StaticFullscreenAd
import io.voodoo.adn.xenoss.internal.VastFullscreenAd
import io.voodoo.adn.xenoss.internal.VastOptions
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FullscreenAdImpl(
    private val activity: Activity,
    private val creativeType: CreativeType?,
    private val adm: String,
    listener: FullscreenAdListener?
) : FullscreenAd<FullscreenAdListener, FullscreenAdOptions> {

    private val scope = CoroutineScope(Dispatchers.Main)
    private var vastAd: FullscreenAd<*, VastOptions>? = null
    private var mraidAd: FullscreenAd<*, AdWebViewOptions>? = null
    private var staticAd: FullscreenAd<*, AdWebViewOptions>? = null

    /**
     * The inner ad receives whatever listener is set here at the moment prepareAd runs.
     */
    override var listener: FullscreenAdListener? = listener

    override fun load(timeout: Duration) {
        scope.launch {
            prepareAd()
            (vastAd ?: mraidAd ?: staticAd)?.load(timeout)
        }
    }

    override fun show(options: FullscreenAdOptions) {
        // If load's coroutine has not yet created an ad, every field is still null and the
        // listener gets onLoadError.
        when {
            vastAd != null -> vastAd?.show(options.vastOptions)
            mraidAd != null -> mraidAd?.show(options.mraidOptions)
            staticAd != null -> staticAd?.show(options.staticOptions)
            else -> listener?.onLoadError()
        }
    }

    override fun destroy() {
        scope.cancel()
        (vastAd ?: mraidAd ?: staticAd)?.destroy()
    }

    // Resolves the creative type from the markup when it was not given, then creates the matching ad.
    private suspend fun prepareAd() {
        // Resolution runs on Dispatchers.Default, and the result comes back to the Main scope
        // before a field is set.
        val resolvedType = creativeType ?: withContext(Dispatchers.Default) {
            CreativeTypeResolver.resolve(adm)
        }
        // Exactly one field gets set.
        when (resolvedType) {
            CreativeType.VAST -> vastAd = VastFullscreenAd(activity, adm, listener)
            CreativeType.MRAID -> mraidAd = MraidFullscreenAd(activity, adm, listener)
            CreativeType.STATIC -> staticAd = StaticFullscreenAd(activity, adm, listener)
        }
    }
}
