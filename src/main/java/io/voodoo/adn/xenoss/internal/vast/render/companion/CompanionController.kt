/*
 * Lets a caller load and show a companion ad, forward linear click-throughs and observe its
 * events.
 */
package io.voodoo.adn.xenoss.internal.vast.render.companion

import io.voodoo.adn.xenoss.Destroyable
import kotlinx.coroutines.flow.Flow

internal interface CompanionController: Destroyable, CompanionInteractor {
    fun onLinearClickThrough()

    suspend fun load()

    suspend fun show()

    val event: Flow<CompanionControllerEvent>
}
