package io.voodoo.adn.xenoss.internal.ui

private const val CLICKABLE_MARGIN_PERCENT = 0.1f
private const val PERCENT_40 = 0.4f

// Duration extension
fun Int.secondToMillis() = toLong() * 1000L
/**
 * Integer division truncates, e.g. 1999 ms gives 1 second.
 */
fun Long.millisToSecond() = this / 1000L
