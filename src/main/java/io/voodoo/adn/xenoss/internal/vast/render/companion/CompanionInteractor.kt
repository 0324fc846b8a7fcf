package io.voodoo.adn.xenoss.internal.vast.render.companion

/**
 * Callbacks from the companion renderer: its display, errors and the user's actions.
 */
internal interface CompanionInteractor {

    fun onDisplayed()

    fun onError(error: String?)

    fun onClickThrough()

    fun onPrivacyClick()

    fun onDismiss()
}
