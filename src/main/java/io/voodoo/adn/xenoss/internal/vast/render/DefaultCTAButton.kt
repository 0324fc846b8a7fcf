package io.voodoo.adn.xenoss.internal.vast.render

import android.graphics.Color
import io.voodoo.adn.xenoss.internal.ui.DEFAULT_BUTTON_SIZE
import io.voodoo.adn.xenoss.internal.ui.DEFAULT_CTA_BUTTON_MARGINS
import io.voodoo.adn.xenoss.internal.ui.TextButtonRender
import io.voodoo.adn.xenoss.internal.ui.ViewAlignment
import io.voodoo.adn.xenoss.internal.ui.ViewMargins
import io.voodoo.adn.xenoss.internal.ui.ViewSize

/**
 * Call-to-action text button anchored bottom-end by default. The background 0x29000000 is ARGB
 * black with alpha 0x29 (41/255, about 16% opaque).
 */
internal class DefaultCTAButton(
    size: ViewSize = DEFAULT_BUTTON_SIZE,
    textSize: Int = 16,
    tint: Int = Color.WHITE,
    backgroundTint: Int = 0x29000000,
    alignment: ViewAlignment = ViewAlignment.BOTTOM_END,
    margins: ViewMargins = DEFAULT_CTA_BUTTON_MARGINS
) : TextButtonRender(
    size,
    textSize,
    tint,
    backgroundTint,
    alignment,
    margins
)
