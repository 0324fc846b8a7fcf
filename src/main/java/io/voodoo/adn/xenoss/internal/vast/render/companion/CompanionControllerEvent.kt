package io.voodoo.adn.xenoss.internal.vast.render.companion

/**
 * What the companion end card reports to the ad controller.
 */
internal sealed class CompanionControllerEvent {

    object Displayed : CompanionControllerEvent()

    object ClickThrough : CompanionControllerEvent()

    object Dismiss : CompanionControllerEvent()

    class Error(val message: String?) : CompanionControllerEvent()
}
