/*
 * Sealed choice that lets an ad hold one child, either a Wrapper or an InLine model.
 */
package io.voodoo.adn.xenoss.internal.vast.model

sealed class AdChild {
    class Wrapper(val wrapper: io.voodoo.adn.xenoss.internal.vast.model.Wrapper) : AdChild()
    class InLine(val inline: io.voodoo.adn.xenoss.internal.vast.model.InLine) : AdChild()
}
