package io.voodoo.adn.xenoss.internal.ui

/**
 * Share of a button's own size that takes clicks: [initial] until the first click, then
 * [afterClick].
 */
data class ViewClickRatio(
    val initial: Float,
    val afterClick: Float,
)
