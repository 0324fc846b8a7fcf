/*
 * Defines a white icon button at the bottom-start corner that holds a volume-off and a volume-up
 * drawable, built on IconButtonRender with the shared size and margin defaults.
 */
package io.voodoo.adn.xenoss.internal.vast.render

import android.graphics.Color
import io.voodoo.adn.R
import io.voodoo.adn.xenoss.internal.ui.DEFAULT_BUTTON_MARGINS
import io.voodoo.adn.xenoss.internal.ui.DEFAULT_BUTTON_SIZE
import io.voodoo.adn.xenoss.internal.ui.IconButtonRender
import io.voodoo.adn.xenoss.internal.ui.ViewAlignment
import io.voodoo.adn.xenoss.internal.ui.ViewIcons
import io.voodoo.adn.xenoss.internal.ui.ViewMargins
import io.voodoo.adn.xenoss.internal.ui.ViewSize

/**
 * ViewIcons gets unmuteIcon first and muteIcon second, so swapping these arguments changes which
 * drawable sits in each slot.
 */
internal class DefaultMuteButton(
    size: ViewSize = DEFAULT_BUTTON_SIZE,
    tint: Int = Color.WHITE,
    alignment: ViewAlignment = ViewAlignment.BOTTOM_START,
    margins: ViewMargins = DEFAULT_BUTTON_MARGINS,
    muteIcon: Int = R.drawable.xenoss__ic_volume_off,
    unmuteIcon: Int = R.drawable.xenoss__ic_volume_up,
) : IconButtonRender(
    size = size,
    tint = tint,
    alignment = alignment,
    margins = margins,
    icons = ViewIcons(unmuteIcon, muteIcon)
)
