package io.voodoo.adn.xenoss.internal.ui

import io.voodoo.adn.R

/**
 * Close button of the end card and the web ads: a simple cross at the top end by default.
 */
internal class DefaultCloseButton(
    type: CountdownRenderMode = CountdownRenderMode.SIMPLE_CROSS,
    align: ViewAlignment = ViewAlignment.TOP_END,
    size: ViewSize = DEFAULT_COUNTDOWN_BUTTON_SIZE,
    clickableRatio: ViewClickRatio = ViewClickRatio(1f, 1f),
    closeButtonColor: Int = DEFAULT_BUTTON_COLOR,
) : CountdownButtonRender(
    mode = type,
    size = size,
    textSize = DEFAULT_BUTTON_TEXT_SIZE,
    tint = closeButtonColor,
    progressTint = DEFAULT_COUNTDOWN_PROGRESS_COLOR.toInt(),
    alignment = align,
    margins = DEFAULT_BUTTON_MARGINS,
    icons = ViewIcons(R.drawable.xenoss__ic_close),
    clickSizeRatio = clickableRatio,
)
