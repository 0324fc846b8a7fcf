package io.voodoo.adn.xenoss.internal.ui

/**
 * An icon button placed and styled by an IconButtonRender; a second icon shows its other state.
 */
interface GenericIconButton {

    val viewId: Int

    fun render(render: IconButtonRender)

    fun showPrimaryIcon()

    fun showSecondaryIcon()

    fun setVisible(visible: Boolean)
}
