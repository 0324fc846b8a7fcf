/*
 * Defines a white single-icon button at the top-start corner that uses an info drawable and the
 * shared size and margin defaults through IconButtonRender.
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
 * The icon is the only drawable given to ViewIcons, unlike the two-icon mute button, and its tint
 * defaults to Color.WHITE.
 */
internal class DefaultPrivacyButton(
    size: ViewSize = DEFAULT_BUTTON_SIZE,
    tint: Int = Color.WHITE,
    alignment: ViewAlignment = ViewAlignment.TOP_START,
    margins: ViewMargins = DEFAULT_BUTTON_MARGINS,
    icon: Int = R.drawable.xenoss__ic_info,
) : IconButtonRender(
    size = size,
    tint = tint,
    alignment = alignment,
    margins = margins,
    icons = ViewIcons(icon)
)
