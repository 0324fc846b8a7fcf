/*
 * Displays a companion ad and follows the host lifecycle. CompanionControllerImpl calls init once
 * on construction, before load or show, and gets user and display callbacks through the given
 * interactor.
 */
package io.voodoo.adn.xenoss.internal.vast.render.companion

import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.xenoss.internal.VastOptions
import io.voodoo.adn.xenoss.internal.vast.LifecycleAware
import io.voodoo.adn.xenoss.internal.vast.render.Companion

internal interface CompanionRenderer : Destroyable, LifecycleAware {
    fun init(options: VastOptions, companionInteractor: CompanionInteractor)
    fun forceClickSizeRatioAfterClick()
    suspend fun load(companion: Companion)
    fun show()
}
