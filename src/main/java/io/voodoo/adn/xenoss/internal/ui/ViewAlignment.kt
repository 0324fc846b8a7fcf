package io.voodoo.adn.xenoss.internal.ui

/**
 * Corner of the parent layout that a button is pinned to (see alignChild).
 */
enum class ViewAlignment {
    TOP_START,
    TOP_END,
    BOTTOM_START,
    BOTTOM_END,
}
