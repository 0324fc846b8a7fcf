/*
 * Lists the outcomes the linear video can report. The singletons carry no data, ClickThrough
 * carries an optional click position and Error an optional message.
 */
package io.voodoo.adn.xenoss.internal.vast.render.linear

import io.voodoo.adn.xenoss.internal.ui.ClickCoordinate

/**
 * What the linear video reports to the ad controller.
 */
internal sealed class LinearControllerEvent {

    object Displayed : LinearControllerEvent()

    object Complete : LinearControllerEvent()

    object Skip : LinearControllerEvent()

    class ClickThrough(val clickCoordinate: ClickCoordinate?) : LinearControllerEvent()

    class Error(val message: String?) : LinearControllerEvent()
}
