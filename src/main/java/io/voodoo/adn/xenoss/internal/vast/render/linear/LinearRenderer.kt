package io.voodoo.adn.xenoss.internal.vast.render.linear

import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.xenoss.internal.VastOptions
import io.voodoo.adn.xenoss.internal.vast.LifecycleAware
import io.voodoo.adn.xenoss.internal.vast.render.Linear

/**
 * Call init before show; the renderer reports playback through the given LinearInteractor.
 */
internal interface LinearRenderer : Destroyable, LifecycleAware {

    /**
     * Initialise the renderer with [options] and a [linearInteractor]
     */
    fun init(options: VastOptions, linearInteractor: LinearInteractor)

    /**
     * Show Linear creative.
     */
    suspend fun show(linear: Linear)
}
