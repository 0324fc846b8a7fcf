package io.voodoo.adn.xenoss.internal.vast.render.linear

import io.voodoo.adn.xenoss.Destroyable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Drives the linear video: receives the renderer's callbacks as its LinearInteractor and reports
 * what happened through [event].
 */
internal interface LinearController : Destroyable, LinearInteractor {

    val event: Flow<LinearControllerEvent>

    val playerPositionMillis: Int

    val isPlaying: StateFlow<Boolean>

    suspend fun show()
}
