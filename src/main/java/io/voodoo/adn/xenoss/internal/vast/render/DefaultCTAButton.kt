/*
 * Defines a text button that defaults to the bottom-end corner and takes its size, text size,
 * tint, background tint and margins from shared UI defaults unless a caller overrides them.
 */
package io.voodoo.adn.xenoss.internal.vast.render

import io.voodoo.adn.xenoss.internal.ui.DEFAULT_BUTTON_COLOR
import io.voodoo.adn.xenoss.internal.ui.DEFAULT_BUTTON_SIZE
import io.voodoo.adn.xenoss.internal.ui.DEFAULT_BUTTON_TEXT_SIZE
import io.voodoo.adn.xenoss.internal.ui.DEFAULT_CTA_BUTTON_BGD
import io.voodoo.adn.xenoss.internal.ui.DEFAULT_CTA_BUTTON_MARGINS
import io.voodoo.adn.xenoss.internal.ui.TextButtonRender
import io.voodoo.adn.xenoss.internal.ui.ViewAlignment
import io.voodoo.adn.xenoss.internal.ui.ViewMargins
import io.voodoo.adn.xenoss.internal.ui.ViewSize

/**
 * Arguments are passed by position, so their order must match TextButtonRender's constructor. No
 * label text is supplied here.
 */
internal class DefaultCTAButton(
    size: ViewSize = DEFAULT_BUTTON_SIZE,
    textSize: Int = DEFAULT_BUTTON_TEXT_SIZE,
    tint: Int = DEFAULT_BUTTON_COLOR,
    backgroundTint: Int = DEFAULT_CTA_BUTTON_BGD,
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
