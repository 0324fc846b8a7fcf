package io.voodoo.adn.xenoss.internal.ui

import androidx.annotation.DrawableRes

/**
 * Drawables of a button: the primary one, and the one shown in its second state when it has one.
 */
data class ViewIcons(
    @DrawableRes val primary: Int,
    @DrawableRes val secondary: Int? = null,
)
