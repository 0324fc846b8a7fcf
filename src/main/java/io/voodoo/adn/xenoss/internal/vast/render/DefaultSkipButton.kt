package io.voodoo.adn.xenoss.internal.vast.render

import io.voodoo.adn.R
import io.voodoo.adn.xenoss.internal.ui.CountdownButtonRender
import io.voodoo.adn.xenoss.internal.ui.CountdownRenderMode
import io.voodoo.adn.xenoss.internal.ui.DEFAULT_BUTTON_COLOR
import io.voodoo.adn.xenoss.internal.ui.DEFAULT_BUTTON_MARGINS
import io.voodoo.adn.xenoss.internal.ui.DEFAULT_BUTTON_TEXT_SIZE
import io.voodoo.adn.xenoss.internal.ui.DEFAULT_COUNTDOWN_BUTTON_SIZE
import io.voodoo.adn.xenoss.internal.ui.DEFAULT_COUNTDOWN_PROGRESS_COLOR
import io.voodoo.adn.xenoss.internal.ui.ViewAlignment
import io.voodoo.adn.xenoss.internal.ui.ViewClickRatio
import io.voodoo.adn.xenoss.internal.ui.ViewIcons
import io.voodoo.adn.xenoss.internal.ui.ViewSize

/**
 * Skip button of the video, top-end by default, with a progress ring while its delay runs.
 */
internal class DefaultSkipButton(
    type: CountdownRenderMode = CountdownRenderMode.PROGRESSBAR_WITH_CROSS,
    size: ViewSize = DEFAULT_COUNTDOWN_BUTTON_SIZE,
    closeColor: Int = DEFAULT_BUTTON_COLOR,
    align: ViewAlignment = ViewAlignment.TOP_END,
    clickableRatio: ViewClickRatio = ViewClickRatio(1f, 1f),
) : CountdownButtonRender(
    mode = type,
    size = size,
    textSize = DEFAULT_BUTTON_TEXT_SIZE,
    tint = closeColor,
    progressTint = DEFAULT_COUNTDOWN_PROGRESS_COLOR.toInt(),
    alignment = align,
    margins = DEFAULT_BUTTON_MARGINS,
    icons = ViewIcons(R.drawable.xenoss__ic_skip),
    clickSizeRatio = clickableRatio,
)
